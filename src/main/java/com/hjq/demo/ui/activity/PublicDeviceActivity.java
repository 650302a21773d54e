/*
 * Screen for editing an existing equipment rental listing: it reads the listing id from the
 * launching intent, fetches the listing's detail, fills the form, and sends the edited form back
 * as a PUT request. Each of the four image slots keeps its remote URL in the view tag, and an
 * empty or null tag means the slot is free. showOrHideView reads those tags to switch between the
 * single add placeholder and the picture row, and commit reads them to build the image list. The
 * fields type, price_type, latitude and longitude carry choices from dialogs and activity results
 * until commit reads them.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.PublicDetailApi;
import com.hjq.demo.http.api.PublicDeviceInfoApi;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.http.bean.RspEquPublishInfoDetail;
import com.hjq.demo.http.bean.RspUserEquipment;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.GlideEngine;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.other.UploadHelper;
import com.hjq.demo.ui.adapter.DeviceManagerListPublicNewAdapter;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.SubmitButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class PublicDeviceActivity extends AppActivity  {

    TitleBar tv_title_bar;
    ClearEditText et_public_title, et_contact_phone, et_introce_info, et_price_unit;
    SubmitButton btn_public_device;
    RecyclerView rv_device_manager_list;
    SmartRefreshLayout sm_public_manager;
    DeviceManagerListPublicNewAdapter adapter;
    ImageView img_add_a, img_add_b, img_add_c, img_add_d, img_del_a, img_del_b, img_del_c, img_del_d;
    LinearLayout layout_add_pic, layout_pic_list;
    TextView tv_gps_address, tv_price_type;
    /**
     * Listing id from the intent extra "id", used both to fetch the detail and as api.id on
     * submit; it stays null if the extra is absent.
     */
    String id = "";
    /**
     * Stays null until the detail request succeeds; setData does nothing while it is null.
     */
    RspEquPublishInfoDetail rspEquPublishInfoDetail;

    //1 添加第一张 2 添加第二张 3添加第三张 4添加第四张
    int type;

    //计价方式
    String price_type = "";
    //位置信息
    String address = "";
    /**
     * Set by setData from the loaded detail or by the map result, then sent unchanged in commit
     * without any check.
     */
    String latitude = "";
    String longitude = "";

    /**
     * Uploads the picked images in turn on a thread of its own while the dialog shows, and fills
     * the four slots by list position on the UI thread, from the tapped slot on: the first file
     * goes to that slot, the second to the next, and so on. Files past img_add_d are uploaded but
     * not shown or kept.
     */
    private void uploadPicList(List<LocalMedia> localMediaList) {
        // The slot tapped for this pick, kept while the uploads run.
        int type = this.type;
        // The dialog is closed by the last argument, hideDialog, passed to uploadImages.
        showDialog();
        // An empty result counts as failure; it stops the uploads, so slots filled earlier keep
        // their new URLs and later files are not tried.
        UploadHelper.uploadImages(this, localMediaList, (index, imgUrl) -> {
            // The local file path is shown in the slot at once, while the tag gets the remote URL
            // that commit will send.
            String path = localMediaList.get(index).getRealPath();
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtils.show("图片上传失败");
                return;
            }
            // Slot number is type plus list index, for example slot c tapped (type 3) with three
            // files: index 0 gives 3 (img_add_c), index 1 gives 4 (img_add_d), and index 2 gives
            // 5, which matches no branch.
            if (type + index == 1) {
                Glide.with(AppApplication.getInstance()).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_a);
                img_add_a.setTag(imgUrl);
            } else if (type + index == 2) {
                Glide.with(AppApplication.getInstance()).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_b);
                img_add_b.setTag(imgUrl);
            } else if (type + index == 3) {
                Glide.with(AppApplication.getInstance()).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_c);
                img_add_c.setTag(imgUrl);
            } else if (type + index == 4) {
                Glide.with(AppApplication.getInstance()).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_d);
                img_add_d.setTag(imgUrl);
            }
            // Runs after each filled slot so the picture row and delete buttons follow the tags as
            // they change.
            showOrHideView();
        }, this::hideDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_device_activity;
    }

    @Override
    protected void initView() {
        // The detail request starts here, and setData later fills the views bound below.
        id = getIntent().getStringExtra("id");
        getPublicDetail(id);
        // The locate button opens the map picker, whose result comes back under request code 666.
        findViewById(R.id.img_locate_gps).setOnClickListener(this);
        tv_title_bar = findViewById(R.id.tv_title_bar);
        tv_title_bar.setTitle("编辑发布租赁");
        tv_title_bar.setLeftIcon(R.drawable.ic_page_prev);
        et_public_title = findViewById(R.id.et_public_title);
        et_contact_phone = findViewById(R.id.et_contact_phone);
        tv_price_type = findViewById(R.id.tv_price_type);
        et_introce_info = findViewById(R.id.et_introce_info);
        et_price_unit = findViewById(R.id.et_price_unit);

        tv_gps_address = findViewById(R.id.tv_gps_address);
        btn_public_device = findViewById(R.id.btn_public_device);
        sm_public_manager = findViewById(R.id.sm_public_manager);
        rv_device_manager_list = findViewById(R.id.rv_device_manager_list);
        layout_add_pic = findViewById(R.id.layout_add_pic);
        layout_pic_list = findViewById(R.id.layout_pic_list);
        img_add_a = findViewById(R.id.img_add_a);
        img_add_b = findViewById(R.id.img_add_b);
        img_add_c = findViewById(R.id.img_add_c);
        img_add_d = findViewById(R.id.img_add_d);
        img_del_a = findViewById(R.id.img_del_a);
        img_del_b = findViewById(R.id.img_del_b);
        img_del_c = findViewById(R.id.img_del_c);
        img_del_d = findViewById(R.id.img_del_d);
        img_del_a.setOnClickListener(this);
        img_del_b.setOnClickListener(this);
        img_del_c.setOnClickListener(this);
        img_del_d.setOnClickListener(this);


        btn_public_device.setText("立即修改");
        // The placeholder shown when no slot holds an image starts a pick at slot 1.
        layout_add_pic.setOnClickListener(this);
        tv_price_type.setOnClickListener(this);


        // Rows hold RspUserEquipment items, and their checked flag decides which ids commit sends.
        adapter = new DeviceManagerListPublicNewAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_device_manager_list.setLayoutManager(linearLayoutManager);
        rv_device_manager_list.setAdapter(adapter);

        adapter.showLoacateInfo = false;

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ((RspUserEquipment) adapter.getData().get(position)).checked = !((RspUserEquipment) adapter.getData().get(position)).checked;
                adapter.notifyDataSetChanged();
            }
        });
        btn_public_device.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Slot taps pass their slot number 1 to 4 to showBootomDialog, which stores it in type for
        // the upload.
        img_add_a.setOnClickListener(this);
        img_add_b.setOnClickListener(this);
        img_add_c.setOnClickListener(this);
        img_add_d.setOnClickListener(this);
        img_del_a.setOnClickListener(this);
        img_del_b.setOnClickListener(this);
        img_del_c.setOnClickListener(this);
        img_del_d.setOnClickListener(this);

    }

    private void showOrHideView() {
        // Any one slot with a non-empty tag is enough to show the picture row; a null tag counts
        // the same as an empty one.
        if ((img_add_a.getTag() != null && !TextUtils.isEmpty(img_add_a.getTag().toString()) || (img_add_b.getTag() != null && !TextUtils.isEmpty(img_add_b.getTag().toString())) || (img_add_c.getTag() != null && !TextUtils.isEmpty(img_add_c.getTag().toString())) || (img_add_d.getTag() != null && !TextUtils.isEmpty(img_add_d.getTag().toString()))
        )) {
            // The picture row and the add placeholder are never visible together.
            layout_pic_list.setVisibility(View.VISIBLE);
            layout_add_pic.setVisibility(View.GONE);
        } else {
            layout_pic_list.setVisibility(View.GONE);
            layout_add_pic.setVisibility(View.VISIBLE);
        }
        // Each delete button follows its own slot's tag.
        showOrHideItemDel(img_add_a, img_del_a);
        showOrHideItemDel(img_add_b, img_del_b);
        showOrHideItemDel(img_add_c, img_del_c);
        showOrHideItemDel(img_add_d, img_del_d);
    }

    private void setData() {
        // Guards against a failed or empty detail response, since getData may have given null.
        if (rspEquPublishInfoDetail == null) {
            return;
        }
        et_public_title.setText(rspEquPublishInfoDetail.title);
        et_contact_phone.setText(rspEquPublishInfoDetail.contact_mobile);
        tv_price_type.setText(rspEquPublishInfoDetail.getPriceTypeDesc());
        // The raw code is kept apart from the shown text, because commit checks and sends
        // price_type, not the label.
        price_type = rspEquPublishInfoDetail.price_type;
        et_price_unit.setText(rspEquPublishInfoDetail.price);
        et_introce_info.setText(rspEquPublishInfoDetail.remark);
        address = rspEquPublishInfoDetail.address;
        latitude = rspEquPublishInfoDetail.lat;
        longitude = rspEquPublishInfoDetail.lng;
        tv_gps_address.setText(rspEquPublishInfoDetail.address);
//选中所有的设备
        List<RspUserEquipment> tmpList = rspEquPublishInfoDetail.equ_list;
        for (RspUserEquipment tmp : tmpList) {
            tmp.checked = true;
        }
        // Replaces the adapter's data with this list, so commit later iterates these same objects
        // with their checked flags.
        adapter.setNewInstance(tmpList);
        adapter.notifyDataSetChanged();

//图片都有几张显示几张
        List<String> imgList = rspEquPublishInfoDetail.equ_pub_imgs;
        // With no images, all four tags become empty strings, and showOrHideView then shows the
        // add placeholder.
        if (imgList == null || imgList.size() == 0) {
            img_add_a.setTag("");
            img_add_b.setTag("");
            img_add_c.setTag("");
            img_add_d.setTag("");
        } else {
            // Only the first four URLs fill slots; with five URLs the fifth is neither shown nor
            // sent again on commit.
            for (int i = 0; i < imgList.size(); i++) {
                if (i == 0) {
                    img_add_a.setTag(imgList.get(i));
                    // The tag takes the remote URL as is, so an image the user does not change
                    // goes back unchanged on submit.
                    Glide.with(AppApplication.getInstance()).load(imgList.get(i)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_add_a);
                } else if (i == 1) {
                    img_add_b.setTag(imgList.get(i));
                    Glide.with(AppApplication.getInstance()).load(imgList.get(i)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_add_b);
                } else if (i == 2) {
                    img_add_c.setTag(imgList.get(i));
                    Glide.with(AppApplication.getInstance()).load(imgList.get(i)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_add_c);
                } else if (i == 3) {
                    img_add_d.setTag(imgList.get(i));
                    Glide.with(AppApplication.getInstance()).load(imgList.get(i)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_add_d);
                }
            }

        }

        showOrHideView();
        showOrHideItemDel(img_add_a, img_del_a);
        showOrHideItemDel(img_add_b, img_del_b);
        showOrHideItemDel(img_add_c, img_del_c);
        showOrHideItemDel(img_add_d, img_del_d);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Slot taps map to 1 to 4 in order a to d, the same numbers uploadPicList adds list
        // indexes to.
        switch (view.getId()) {
            case R.id.btn_public_device:
                commit();
                break;
            case R.id.img_add_a:
                showBootomDialog(1);
                break;
            case R.id.img_add_b:
                showBootomDialog(2);
                break;
            case R.id.img_add_c:
                showBootomDialog(3);
                break;
            case R.id.img_add_d:
                showBootomDialog(4);
                break;
            case R.id.img_del_a:
                // Clearing the tag to an empty string marks the slot free, so commit drops it and
                // the delete button hides; the add icon returns in the slot.
                img_add_a.setTag("");
                img_add_a.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            case R.id.img_del_b:
                img_add_b.setTag("");
                img_add_b.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            case R.id.img_del_c:
                img_add_c.setTag("");
                img_add_c.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            case R.id.img_del_d:
                img_add_d.setTag("");
                img_add_d.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            case R.id.img_locate_gps:
                Intent intent = new Intent(PublicDeviceActivity.this, MapAddressSelecedActivity.class);
                // The code 666 must match the check in onActivityResult, which reads address,
                // latitude and longitude from the result.
                startActivityForResult(intent, 666);
                break;
            case R.id.layout_add_pic:
                // The placeholder opens slot 1, so a multi-pick from here fills a, b, c and d in
                // order.
                showBootomDialog(1);
                break;
            case R.id.tv_price_type:
                getPayType();
                break;
        }
    }

    /**
     * The checks run in order and the first failed one shows a toast and stops the submit, so
     * nothing is sent.
     */
    private void commit() {
        PublicDeviceInfoApi api = new PublicDeviceInfoApi();
        if (TextUtils.isEmpty(et_public_title.getText().toString())) {
            ToastUtils.show("请填写标题");
            return;
        }
        if (TextUtils.isEmpty(tv_gps_address.getText().toString())) {
            ToastUtils.show("请选择定位信息");
            return;
        }
        if (TextUtils.isEmpty(et_contact_phone.getText().toString())) {
            ToastUtils.show("请填写联系电话");
            return;
        }
        // The price type is checked through the stored code, which only setData or the picker set.
        if (TextUtils.isEmpty(price_type)) {
            ToastUtils.show("请填写计价单位");
            return;
        }
        if (TextUtils.isEmpty(et_price_unit.getText().toString())) {
            ToastUtils.show("请选择计件方式");
            return;
        }
        // The address sent is whatever the text view shows, with the latitude and longitude
        // picked on the map or loaded with the detail.
        api.address = tv_gps_address.getText().toString();
        api.lat = latitude;
        api.lng = longitude;
        api.contact_mobile = et_contact_phone.getText().toString();
        api.price_type = price_type;
        api.price = et_price_unit.getText().toString();
        api.remark = et_introce_info.getText().toString();
        api.title = et_public_title.getText().toString();
        String city = MMKVHelper.getKv().getString(MMKVConfig.city, "");
        String province = MMKVHelper.getKv().getString(MMKVConfig.province, "");
        api.province_name = province;
        api.city_name = city;

        // Filled slots are gathered in order a to d and empty ones skipped; for example, with a
        // and c filled the list is the URLs of a then c.
        List<String> tmpPicList = new ArrayList<>();
        if (img_add_a.getTag() != null && !TextUtils.isEmpty(img_add_a.getTag().toString())) {
            tmpPicList.add(img_add_a.getTag().toString());
        }
        if (img_add_b.getTag() != null && !TextUtils.isEmpty(img_add_b.getTag().toString())) {
            tmpPicList.add(img_add_b.getTag().toString());
        }
        if (img_add_c.getTag() != null && !TextUtils.isEmpty(img_add_c.getTag().toString())) {
            tmpPicList.add(img_add_c.getTag().toString());
        }
        if (img_add_d.getTag() != null && !TextUtils.isEmpty(img_add_d.getTag().toString())) {
            tmpPicList.add(img_add_d.getTag().toString());
        }

        api.equ_imgs = tmpPicList;

        // Only checked equipment ids are sent; with none checked the submit stops after the other
        // fields were already set on api.
        List<String> list = new ArrayList<>();
        for (RspUserEquipment tmp : adapter.getData()) {
            if (tmp.checked) {
                list.add(tmp.getId());
            }
        }
        api.user_equ_list = list;

        if (list.size() == 0) {
            ToastUtils.show("请选择设备");
            return;
        }
        // The id picks out which listing the PUT request edits.
        api.id = id;

        // The dialog is closed in both onSucceed and onFail.
        showDialog();
        EasyHttp.put(this)
                .api(api)
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        hideDialog();
                        // The HTTP call can succeed while the server refuses the edit; then its
                        // message is shown and the screen stays open.
                        if (result.isSuccess()) {
                            ToastUtils.show("编辑成功");
                            finish();
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Ends any refresh or load-more state on the refresh layout before the
                        // dialog closes.
                        sm_public_manager.finishLoadMore();
                        sm_public_manager.finishRefresh();
                        hideDialog();
                    }
                });
    }

    /**
     * Records which slot was tapped, from 1 to 4, and offers camera or album.
     */
    private void showBootomDialog(int type) {
        // Kept in a field because the pick result comes back later in onActivityResult, where
        // uploadPicList reads it.
        this.type = type;
        List<String> objects = new ArrayList<>();
        objects.add("打开相机");
        objects.add("从相册选择");
        new MenuDialog.Builder(getContext())
                .setGravity(Gravity.CENTER)
                .setList(objects)
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        // Positions follow the order of the two entries added above: 0 for the
                        // camera, 1 for the album.
                        if (position == 0) {
                            openCamera();
                        } else if (position == 1) {
                            openAlbum();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void openCamera() {
        // The REQUEST_CAMERA result is handled in onActivityResult the same way as an album pick.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    private void openAlbum() {
        // The CHOOSE_REQUEST result comes back as a list, and uploadPicList can fill several slots
        // from it.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void showOrHideItemDel(ImageView img, ImageView del) {
        // Uses the same empty-tag test as showOrHideView and commit, so all three agree on which
        // slots are filled.
        if (img.getTag() != null && !TextUtils.isEmpty(img.getTag().toString())) {
            del.setVisibility(View.VISIBLE);
        } else {
            del.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the map or picker keeps the earlier
        // values.
        if (resultCode == RESULT_OK) {
            if (requestCode == 666) {
                // The map result replaces the loaded address and coordinates, and the shown
                // address is what commit sends.
                address = data.getStringExtra("address");
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");

                tv_gps_address.setText(address);
            } else if (requestCode == PictureConfig.REQUEST_CAMERA || requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The picked files go to uploadPicList, which uses the slot stored in type.
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                uploadPicList(medias);
                showOrHideView();
            }
        }
    }

    /**
     * Single-slot upload into a given view, on a thread of its own while the dialog shows; the
     * result is applied on the UI thread. Success sets the URL tag, while failure leaves the
     * slot's old tag in place.
     */
    private void uploadPic(String path, ImageView img) {
        showDialog();
        UploadHelper.uploadImage(this, path, imgUrl -> {
            hideDialog();
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtils.show("图片上传失败");
                return;
            }
            Glide.with(AppApplication.getInstance()).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            img.setTag(imgUrl);
        });
    }

    private void getPayType() {
        // The three choices carry the codes "1", "2" and "3", and each item's getPriceTypeDesc
        // gives the text shown.
        List<RspEquPublishInfo> options1Items = new ArrayList<>();
        RspEquPublishInfo payInfo1 = new RspEquPublishInfo();
        payInfo1.price_type = "1";
        options1Items.add(payInfo1);
        RspEquPublishInfo payInfo2 = new RspEquPublishInfo();
        payInfo2.price_type = "2";
        options1Items.add(payInfo2);
        RspEquPublishInfo payInfo3 = new RspEquPublishInfo();
        payInfo3.price_type = "3";
        options1Items.add(payInfo3);
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
//返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPriceTypeDesc();
                price_type = options1Items.get(options1).price_type;
                tv_price_type.setText(tx);
            }
        }).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    private void getPublicDetail(String id) {
        PublicDetailApi publicDetailApi = new PublicDetailApi();
        publicDetailApi.id = id;
        // The dialog is closed in both onSucceed and onFail.
        showDialog();
        EasyHttp.get(this)
                .api(publicDetailApi)
                .request(new HttpCallback<HttpData<RspEquPublishInfoDetail>>(this) {
                    @Override
                    public void onSucceed(HttpData<RspEquPublishInfoDetail> result) {
                        hideDialog();
                        if (result.isSuccess()) {
                            // The form is filled only when the server reports success; otherwise
                            // its message is shown and the form stays empty.
                            rspEquPublishInfoDetail = result.getData();
                            setData();
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // Shows the exception message, then lets the base callback handle the
                        // failure too.
                        ToastUtils.show(e.getMessage());
                        super.onFail(e);
                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });

    }
}
