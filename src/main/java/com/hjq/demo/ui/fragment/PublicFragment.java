/*
 * Runs a form for publishing a rental listing: title, contact phone, price type and price,
 * description, location, up to four photos, and checked rows from a paged list of the user's
 * equipment. Each photo slot's ImageView holds the uploaded image URL in its tag, an empty string
 * meaning an empty slot, and showOrHideView derives the add button, photo row and delete icons
 * from those tags. Submitting runs commit, which finds a province and city, then commitInfo, which
 * validates, gathers photo URLs and checked equipment ids, and posts them before resetData clears
 * the form. Picker and map results arrive through onActivityResult.
 */
package com.hjq.demo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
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
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.http.api.CanPublicDeviceListApi;
import com.hjq.demo.http.api.PublicDeviceInfoApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.http.bean.RspUserEquipment;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.GlideEngine;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.other.StatusBarUtil;
import com.hjq.demo.other.UploadHelper;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.MapAddressSelecedActivity;
import com.hjq.demo.ui.adapter.DeviceManagerListPublicFragmentAdapter;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.SubmitButton;
import com.hjq.widget.view.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for refresh and load-more on the equipment list and for switch changes; clicks
 * registered with this fragment come to onClick.
 */
public final class PublicFragment extends TitleBarFragment<HomeActivity> implements SwitchButton.OnCheckedChangeListener, OnRefreshLoadMoreListener {

    public static PublicFragment newInstance() {
        return new PublicFragment();
    }

    /**
     * View references bound by initView; they are null until it runs, which setUserVisibleHint
     * checks through sm_public_manager.
     */
    TitleBar tv_title_bar;
    ClearEditText et_contact_phone;
    ClearEditText et_public_title;
    TextView tv_price_type;
    ClearEditText et_introce_info;
    ClearEditText et_price_unit;
    TextView tv_gps_address;
    SubmitButton btn_public_device;
    SmartRefreshLayout sm_public_manager;
    RecyclerView rv_device_manager_list;
    /**
     * Shown while no slot holds an image; tapping it opens the picker for the first slot.
     */
    LinearLayout layout_add_pic;
    /**
     * The row of four slots, shown instead of layout_add_pic once any slot holds an image.
     */
    LinearLayout layout_pic_list;
    /**
     * Photo slots a to d, numbered 1 to 4 for targetSlot. The tag holds the uploaded image's URL,
     * or an empty string when the slot is empty; commitInfo sends only the non-empty tags.
     */
    ImageView img_add_a;
    ImageView img_add_b;
    ImageView img_add_c;
    ImageView img_add_d;
    /**
     * Delete icons, each visible only while its matching slot holds a URL.
     */
    ImageView img_del_a;
    ImageView img_del_b;
    ImageView img_del_c;
    ImageView img_del_d;
    TextView img_locate_gps;


    @Override
    protected int getLayoutId() {
        return R.layout.public_device_activity;
    }


    /**
     * Code of the chosen price type, one of "1", "2" or "3" from getPayType; it stays empty until
     * chosen, and an empty value stops commitInfo.
     */
    String price_type = "";

    /**
     * Page number for the equipment list, starting at 1; set back to 1 for a fresh load, raised by
     * load-more, and lowered again when a later page fails.
     */
    int page;

    /**
     * Location sent with the listing, filled from stored values in initData and replaced by the
     * map's answer in onActivityResult.
     */
    String address = "";
    String latitude = "";
    String longitude = "";

    /**
     * Holds the equipment rows; each row's checked flag marks it for the listing and is lost
     * whenever page 1 replaces the data.
     */
    DeviceManagerListPublicFragmentAdapter adapter;

    @Override
    protected void initView() {
        tv_title_bar = findViewById(R.id.tv_title_bar);
        tv_title_bar.setTitle("发布租赁");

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


        // Pull-to-refresh reloads page 1 and load-more fetches the next page, both through
        // getPublicDeviceList.
        sm_public_manager.setOnRefreshLoadMoreListener(this);

        img_locate_gps = findViewById(R.id.img_locate_gps);

        img_add_a = findViewById(R.id.img_add_a);
        img_add_b = findViewById(R.id.img_add_b);
        img_add_c = findViewById(R.id.img_add_c);
        img_add_d = findViewById(R.id.img_add_d);

        img_del_a = findViewById(R.id.img_del_a);
        img_del_b = findViewById(R.id.img_del_b);
        img_del_c = findViewById(R.id.img_del_c);
        img_del_d = findViewById(R.id.img_del_d);


        // All these clicks go to onClick, which picks the action by view id.
        layout_add_pic.setOnClickListener(this);
        tv_price_type.setOnClickListener(this);
        img_add_a.setOnClickListener(this);
        img_add_b.setOnClickListener(this);
        img_add_c.setOnClickListener(this);
        img_add_d.setOnClickListener(this);
        img_del_a.setOnClickListener(this);
        img_del_b.setOnClickListener(this);
        img_del_c.setOnClickListener(this);
        img_del_d.setOnClickListener(this);


        // Created once here and filled later by getPublicDeviceList.
        adapter = new DeviceManagerListPublicFragmentAdapter(getAttachActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAttachActivity());
        rv_device_manager_list.setLayoutManager(linearLayoutManager);
        rv_device_manager_list.setAdapter(adapter);
        // Not read by this adapter, whose rows show the monitor and locate entries whatever it
        // holds.
        adapter.showLoacateInfo = false;
        // Tapping a row flips its checked flag and redraws the list so the row shows its new
        // state; here adapter is the callback's parameter, the adapter this listener is set on.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ((RspUserEquipment) adapter.getData().get(position)).checked = !((RspUserEquipment) adapter.getData().get(position)).checked;
                adapter.notifyDataSetChanged();
            }
        });
        // This listener stays only while no user info is stored; onResume replaces it whenever
        // user info exists.
        btn_public_device.setOnClickListener(this);
        img_locate_gps.setOnClickListener(this);
    }


    /**
     * Shows the delete icon when the slot's tag is a non-empty string and hides it otherwise, so a
     * slot with a null or empty tag counts as empty.
     */
    private void showOrHideItemDel(ImageView slotView, ImageView deleteView) {

        if (slotView.getTag() != null && !TextUtils.isEmpty(slotView.getTag().toString())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }


    }


    @Override
    protected void initData() {


        // Marks all four slots empty before any visibility check, so showOrHideView then shows the
        // add button and hides the photo row.
        img_add_a.setTag("");
        img_add_b.setTag("");
        img_add_c.setTag("");
        img_add_d.setTag("");
        showOrHideView();

        // Starts from the stored address and coordinates, each defaulting to an empty string; an
        // empty address later stops commitInfo until the map supplies one.
        address = MMKVHelper.getKv().getString(MMKVConfig.address, "");
        latitude = MMKVHelper.getKv().getString(MMKVConfig.latitude, "");
        longitude = MMKVHelper.getKv().getString(MMKVConfig.longitude, "");
        tv_gps_address.setText(address);

        showOrHideItemDel(img_add_a, img_del_a);
        showOrHideItemDel(img_add_b, img_del_b);
        showOrHideItemDel(img_add_c, img_del_c);
        showOrHideItemDel(img_add_d, img_del_d);
    }

    /**
     * Set when a picker or the map started from this form answers (onActivityResult runs before
     * onResume), so that resume keeps the list and its checked rows.
     */
    boolean backFromPicker;

    /**
     * Runs on every resume. It reloads the first page of publishable equipment, except on the way
     * back from a picker or the map, and asks the host activity for its upload configuration.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBarColor(getAttachActivity(), R.color.common_accent_color);

        // The flag is cleared on use, so only the one resume right after a result skips the
        // reload; any later resume reloads page 1 and drops the checks.
        if (backFromPicker) {
            backFromPicker = false;
        } else {
            page = 1;
            getPublicDeviceList();
        }
        // Unlike the reload, this runs on every resume, the one after a picker included.
        getAttachActivity().getOssConfigInfo();
        // With no stored user info the button keeps the listener from initView. An audit_type of 1
        // makes it publish through commit; any other value greys it out and only shows a toast.
        if (MMKVHelper.getUserInfo() != null) {
            if (MMKVHelper.getUserInfo().audit_type == 1) {
                btn_public_device.setText("立即发布");
                btn_public_device.setBackgroundResource(R.drawable.button_circle_selector);
                btn_public_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                });
            } else {
                btn_public_device.setText("当前角色不能发布租赁");
                btn_public_device.setBackgroundResource(R.drawable.button_circle_gray_selector);
                btn_public_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("当前角色不能发布租赁");
                    }
                });
            }
        }

    }

    @Override
    public boolean isStatusBarEnabled() {
        return super.isStatusBarEnabled();
    }


    /**
     * Shows the photo row when at least one slot tag is non-empty and the single add button
     * otherwise, then updates each slot's delete icon. For example, with only slot c filled the
     * row is shown, with delete icons for a, b and d hidden.
     */
    private void showOrHideView() {
        if ((img_add_a.getTag() != null && !TextUtils.isEmpty(img_add_a.getTag().toString()))
                || (img_add_b.getTag() != null && !TextUtils.isEmpty(img_add_b.getTag().toString()))
                || (img_add_c.getTag() != null && !TextUtils.isEmpty(img_add_c.getTag().toString()))
                || (img_add_d.getTag() != null && !TextUtils.isEmpty(img_add_d.getTag().toString()))
        ) {
            layout_pic_list.setVisibility(View.VISIBLE);
            layout_add_pic.setVisibility(View.GONE);
        } else {
            layout_pic_list.setVisibility(View.GONE);
            layout_add_pic.setVisibility(View.VISIBLE);
        }

        showOrHideItemDel(img_add_a, img_del_a);
        showOrHideItemDel(img_add_b, img_del_b);
        showOrHideItemDel(img_add_c, img_del_c);
        showOrHideItemDel(img_add_d, img_del_d);

    }

    /**
     * Routes clicks by view id. The publish case applies only while initView's listener is still
     * on the button.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_public_device:
                commit();
                break;
            // The big add button fills slot 1, the same as tapping slot a.
            case R.id.layout_add_pic:
                showBootomDialog(1);
                break;
            case R.id.tv_price_type:
                getPayType();
                break;
            // Tapping a slot, filled or not, picks a new image for it; the number passed becomes
            // targetSlot.
            case R.id.img_add_a: {
                showBootomDialog(1);
                break;
            }
            case R.id.img_add_b: {
                showBootomDialog(2);
                break;
            }
            case R.id.img_add_c: {
                showBootomDialog(3);
                break;
            }
            case R.id.img_add_d: {
                showBootomDialog(4);
                break;
            }
            // Deleting empties the tag and restores the placeholder icon; when it was the last
            // image, showOrHideView brings back the add button.
            case R.id.img_del_a: {
                img_add_a.setTag("");
                img_add_a.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            }
            case R.id.img_del_b: {
                img_add_b.setTag("");
                img_add_b.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            }
            case R.id.img_del_c: {
                img_add_c.setTag("");
                img_add_c.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            }
            case R.id.img_del_d: {
                img_add_d.setTag("");
                img_add_d.setImageResource(R.drawable.ic_release_add_tint);
                showOrHideView();
                break;
            }
            case R.id.img_locate_gps: {
                // Request code 666 is matched in onActivityResult, which reads the address,
                // latitude and longitude extras from the answer.
                startActivityForResult(new Intent(getAttachActivity(), MapAddressSelecedActivity.class), 666);
                break;
            }
        }
    }

    /**
     * Takes the stored province and city; if either is missing it calls AppApplication.startLoate
     * and continues in its callback with the returned BDLocation's province and city. commitInfo's
     * field checks run only after that, so with nothing stored an empty title is reported only
     * once the location arrives.
     */
    private void commit() {
        String city = MMKVHelper.getKv().getString(MMKVConfig.city, "");
        String province = MMKVHelper.getKv().getString(MMKVConfig.province, "");
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
            AppApplication.getInstance().startLoate(new AppApplication.locateCack() {
                @Override
                public void callBack(BDLocation loacation) {
                    commitInfo(loacation.getProvince(), loacation.getCity());
                }
            });
        } else {
            commitInfo(province, city);
        }


    }

    /**
     * Checks, in order, title, address text, contact phone, price_type and price text, stopping
     * with a toast at the first empty one. Photos are optional, but at least one checked equipment
     * row is required. Only then does the request go out under the loading dialog.
     */
    private void commitInfo(String province, String city) {
        PublicDeviceInfoApi publicDeviceInfoApi = new PublicDeviceInfoApi();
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
        if (TextUtils.isEmpty(price_type)) {
            ToastUtils.show("请填写计价单位");
            return;
        }
        if (TextUtils.isEmpty(et_price_unit.getText().toString())) {
            ToastUtils.show("请选择计件方式");
            return;
        }

        // The coordinates go with the address shown: the stored location, or the map's pick.
        publicDeviceInfoApi.lat = latitude;
        publicDeviceInfoApi.lng = longitude;
        publicDeviceInfoApi.address = tv_gps_address.getText().toString();
        publicDeviceInfoApi.contact_mobile = et_contact_phone.getText().toString();
        publicDeviceInfoApi.price_type = price_type;
        publicDeviceInfoApi.price = et_price_unit.getText().toString();
        publicDeviceInfoApi.remark = et_introce_info.getText().toString();
        publicDeviceInfoApi.title = et_public_title.getText().toString();
        publicDeviceInfoApi.province_name = province;
        publicDeviceInfoApi.city_name = city;


        // Collects non-empty slot URLs in slot order a to d, skipping gaps; with slots a and c
        // filled the list is the URL of a followed by the URL of c.
        List<String> picList = new ArrayList<>();
        if (img_add_a.getTag() != null && !TextUtils.isEmpty(img_add_a.getTag().toString())) {
            picList.add(img_add_a.getTag().toString());
        }
        if (img_add_b.getTag() != null && !TextUtils.isEmpty(img_add_b.getTag().toString())) {
            picList.add(img_add_b.getTag().toString());
        }
        if (img_add_c.getTag() != null && !TextUtils.isEmpty(img_add_c.getTag().toString())) {
            picList.add(img_add_c.getTag().toString());
        }
        if (img_add_d.getTag() != null && !TextUtils.isEmpty(img_add_d.getTag().toString())) {
            picList.add(img_add_d.getTag().toString());
        }
        publicDeviceInfoApi.equ_imgs = picList;


        // Ids of every checked row across the pages loaded so far.
        List<String> list = new ArrayList<>();
        for (RspUserEquipment rspUserEquipment : adapter.getData()) {

            if (rspUserEquipment.checked)
                list.add(rspUserEquipment.getId());

        }


        publicDeviceInfoApi.user_equ_list = list;
        // Checked after the request object is filled, so an empty selection stops here with
        // nothing sent.
        if (list.size() == 0) {
            ToastUtils.show("请选择设备");
            return;
        }
        showDialog();
        EasyHttp.post(this)
                .api(publicDeviceInfoApi)
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        // The form is reset only when the response reports success; the dialog
                        // closes either way.
                        if (result.isSuccess()) {
                            ToastUtils.show("发布成功");
                            resetData();
                        }
                        hideDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Runs the base failure handling, then closes the dialog; the form keeps
                        // its input for another try.
                        super.onFail(e);
                        hideDialog();
                    }

                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onStart(Call call) {

                    }
                });
    }

    /**
     * Empties the four slots and the text fields, clears price_type, and reloads page 1, which
     * also clears every checked row. The address and coordinates are kept for the next listing.
     * Called after a successful publish and on the "1111" event.
     */
    private void resetData() {
        img_add_a.setTag("");
        img_add_b.setTag("");
        img_add_c.setTag("");
        img_add_d.setTag("");
        img_add_a.setImageResource(R.drawable.ic_release_add_tint);
        img_add_b.setImageResource(R.drawable.ic_release_add_tint);
        img_add_c.setImageResource(R.drawable.ic_release_add_tint);
        img_add_d.setImageResource(R.drawable.ic_release_add_tint);
        et_public_title.setText("");
        et_contact_phone.setText("");
        et_price_unit.setText("");
        tv_price_type.setText("");
        et_introce_info.setText("");
        price_type = "";
        page = 1;
        getPublicDeviceList();
        showOrHideView();
    }

    /**
     * Offers three price types whose codes are "1", "2" and "3"; each row's label comes from
     * getPriceTypeDesc. The list is built fresh on every tap.
     */
    private void getPayType() {
        ArrayList<RspEquPublishInfo> options1Items = new ArrayList<RspEquPublishInfo>();
        RspEquPublishInfo rspEquPublishInfo1 = new RspEquPublishInfo();
        rspEquPublishInfo1.price_type = "1";
        options1Items.add(rspEquPublishInfo1);

        RspEquPublishInfo rspEquPublishInfo2 = new RspEquPublishInfo();
        rspEquPublishInfo2.price_type = "2";
        options1Items.add(rspEquPublishInfo2);

        RspEquPublishInfo rspEquPublishInfo3 = new RspEquPublishInfo();
        rspEquPublishInfo3.price_type = "3";
        options1Items.add(rspEquPublishInfo3);

        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(getAttachActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The chosen option's label goes to the text view for display, while its code is
                // kept in price_type and sent by commitInfo.
                String priceTypeDesc = options1Items.get(options1).getPriceTypeDesc();
                price_type = options1Items.get(options1).price_type;
                tv_price_type.setText(priceTypeDesc);
            }
        }).build();
        pvCustomOptions.setPicker(options1Items);//添加数据源
        pvCustomOptions.show();
    }

    /**
     * Slot 1 to 4 chosen by the last tap, read by uploadPicList when a single image returns.
     */
    int targetSlot;

    /**
     * Stores the slot first, then offers the camera at position 0 and the album at position 1;
     * cancelling does nothing and leaves targetSlot as set.
     */
    private void showBootomDialog(int targetSlot) {

        this.targetSlot = targetSlot;
        List<String> data = new ArrayList<>();
        data.add("打开相机");
        data.add("从相册选择");


        // 底部选择框
        new MenuDialog.Builder(getContext())
                .setGravity(Gravity.BOTTOM)
                .setList(data)
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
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

    /**
     * The result returns under request code PictureConfig.REQUEST_CAMERA. No maximum count is set
     * here, unlike the album path.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    /**
     * Up to four images, one per slot. The result returns under request code
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void openAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(4)// 最大图片选择数量
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * Shows the switch's new state as a toast.
     */
    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        toast(checked);
    }

    /**
     * Handles the map answer and both picker answers. Only RESULT_OK is acted on; a cancelled pick
     * changes nothing beyond the flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the result code is checked, so a cancelled pick also keeps the list on the
        // next resume.
        backFromPicker = true;
        if (resultCode == Activity.RESULT_OK) { // 是否选择，没选择就不会继续
            switch (requestCode) {
                case 666:
                    // Replaces the location with the map's pick, keeping the coordinates in step
                    // with the address shown.
                    address = data.getStringExtra("address");
                    latitude = data.getStringExtra("latitude");
                    longitude = data.getStringExtra("longitude");
                    tv_gps_address.setText(address);
                    break;
                case PictureConfig.REQUEST_CAMERA:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    //展示图片
                    uploadPicList(selectList);

                    if ((img_add_a.getTag() != null && !TextUtils.isEmpty(img_add_a.getTag().toString()))
                            || (img_add_b.getTag() != null && !TextUtils.isEmpty(img_add_b.getTag().toString()))
                            || (img_add_c.getTag() != null && !TextUtils.isEmpty(img_add_c.getTag().toString()))
                            || (img_add_d.getTag() != null && !TextUtils.isEmpty(img_add_d.getTag().toString()))
                    ) {
                        layout_pic_list.setVisibility(View.VISIBLE);
                        layout_add_pic.setVisibility(View.GONE);
                    } else {
                        layout_pic_list.setVisibility(View.GONE);
                        layout_add_pic.setVisibility(View.VISIBLE);
                    }
                    showOrHideView();

                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调

                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    uploadPicList(selectList1);
                    if ((img_add_a.getTag() != null && !TextUtils.isEmpty(img_add_a.getTag().toString()))
                            || (img_add_b.getTag() != null && !TextUtils.isEmpty(img_add_b.getTag().toString()))
                            || (img_add_c.getTag() != null && !TextUtils.isEmpty(img_add_c.getTag().toString()))
                            || (img_add_d.getTag() != null && !TextUtils.isEmpty(img_add_d.getTag().toString()))
                    ) {
                        layout_pic_list.setVisibility(View.VISIBLE);
                        layout_add_pic.setVisibility(View.GONE);
                    } else {
                        layout_pic_list.setVisibility(View.GONE);
                        layout_add_pic.setVisibility(View.VISIBLE);
                    }
                    showOrHideView();

                    break;
            }

        }
    }

    /**
     * Each upload must return a URL, and an empty result counts as a failure. The uploads run in
     * turn on a worker thread under the loading dialog, and each result is shown on the main
     * thread. With exactly one image, the image goes to the slot chosen in targetSlot. With
     * several images, they fill slots a to d by their position in the list, whatever targetSlot
     * is. On the first failure the loop stops, and slots filled before it keep their new images.
     */
    private void uploadPicList(List<LocalMedia> selectList) {
        // The slot tapped for this pick, kept while the uploads run.
        int targetSlot = this.targetSlot;
        // The host activity is fetched once here and handed to the upload helper for every image.
        HomeActivity activity = getAttachActivity();
        showDialog();
        // A single image, whether from the camera or the album, takes the single-upload path.
        if (selectList.size() == 1) {
            UploadHelper.uploadImage(activity, selectList.get(0).getRealPath(), url -> {
                hideDialog();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show("上传失败");
                    return;
                }
                // Example: tapping slot c set targetSlot to 3, so one returned image lands in
                // img_add_c and its URL replaces any earlier tag there.
                if (targetSlot == 1) {

                    // The preview loads from the local file path, while the tag keeps the remote
                    // URL that commitInfo sends.
                    Glide.with(AppApplication.getInstance()).load(selectList.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_a);
                    img_add_a.setTag(url);
                }
                if (targetSlot == 2) {

                    Glide.with(AppApplication.getInstance()).load(selectList.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_b);
                    img_add_b.setTag(url);
                }
                if (targetSlot == 3) {

                    Glide.with(AppApplication.getInstance()).load(selectList.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_c);
                    img_add_c.setTag(url);
                }
                if (targetSlot == 4) {

                    Glide.with(AppApplication.getInstance()).load(selectList.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_d);
                    img_add_d.setTag(url);
                }
                // Recomputes the add button, photo row and delete icons now that the tag is set.
                showOrHideView();
            });
            return;
        }

        // Several images: the callback gets each image's index in selectList together with its
        // URL.
        UploadHelper.uploadImages(activity, selectList, (slot, url) -> {
            String realPath = selectList.get(slot).getRealPath();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show("图片上传失败");
                return;
            }
            // Index 0 to 3 maps to slots a to d; the album allows at most four images. Example:
            // picking two images fills a and b, replacing what they held, even when slot d was
            // tapped.
            if (slot == 0) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_a);
                img_add_a.setTag(url);
            } else if (slot == 1) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_b);
                img_add_b.setTag(url);
            } else if (slot == 2) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_c);
                img_add_c.setTag(url);
            } else if (slot == 3) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_d);
                img_add_d.setTag(url);
            }
        }, () -> {
            // Closes the dialog and updates slot visibility after the upload run rather than per
            // image.
            hideDialog();
            showOrHideView();
        });
    }


    /**
     * Uploads one image into the given slot on a worker thread and, on success, sets the preview
     * and the URL tag on the main thread.
     */
    private void uploadPic(String realPath, ImageView slotView) {
        showDialog();
        UploadHelper.uploadImage(getAttachActivity(), realPath, url -> {
            hideDialog();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show("图片上传失败");
                return;
            }
            // The preview comes from the local path; only a non-empty URL reaches the tag.
            Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(slotView);
            slotView.setTag(url);
        });
    }

    /**
     * Reloads page 1 and refreshes the upload configuration each time the fragment becomes visible
     * to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before the view exists; until initView has bound the views there
            // is nothing to fill, so the hint is ignored.
            if (sm_public_manager == null) {
                return;
            }

            page = 1;
            getPublicDeviceList();
            getAttachActivity().getOssConfigInfo();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so resetData may touch views. Only a message whose text equals
     * "1111" resets the form; others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap<String> message) {
        if ("1111".equals(message.getMessage())) {
            resetData();
        }

    }

    /**
     * The counter is raised before the request, so the success handler sees the page it asked for
     * and appends it.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        page++;
        getPublicDeviceList();


    }

    /**
     * Starts again from page 1; the success handler then replaces the rows rather than appending.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        page = 1;
        getPublicDeviceList();


    }

    /**
     * Requests the page held in page under the loading dialog. Page 1 replaces the rows and later
     * pages are appended. Load-more turns off on an empty page or when the reported total is below
     * AppConfig.pageSize, and both refresh indicators are finished on success and on failure.
     */
    public void getPublicDeviceList() {


        CanPublicDeviceListApi canPublicDeviceListApi = new CanPublicDeviceListApi();
        showDialog();
        canPublicDeviceListApi.page = page;
        EasyHttp.post(this)
                .api(canPublicDeviceListApi)
                .request(new HttpCallback<HttpData<List<RspUserEquipment>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<RspUserEquipment>> result) {
                        List<RspUserEquipment> rspUserEquipments = result.getData();
                        // A null or empty result clears the rows only when it is page 1; on a
                        // later page the loaded rows stay, and page keeps the empty page's number.
                        if (rspUserEquipments == null || rspUserEquipments.size() <= 0) {
                            if (page == 1) {
                                ArrayList<RspUserEquipment> emptyList = new ArrayList<>();
                                adapter.setNewInstance(emptyList);
                            }
                            adapter.notifyDataSetChanged();
                            sm_public_manager.setEnableLoadMore(false);
                        } else {
                            if (page == 1) {
                                adapter.setNewInstance(rspUserEquipments);
                            } else {
                                // Appends to the adapter's own list and sets it back, so rows and
                                // their checked flags from earlier pages are kept.
                                List<RspUserEquipment> data = adapter.getData();
                                data.addAll(rspUserEquipments);
                                adapter.setNewInstance(data);
                            }
                            adapter.notifyDataSetChanged();
                            // Compares the total the response reports with the configured page
                            // size; a total smaller than one page means no further page is
                            // offered.
                            int total = result.getTotal();
                            if (total < AppConfig.pageSize) {
                                sm_public_manager.setEnableLoadMore(false);
                            } else {
                                sm_public_manager.setEnableLoadMore(true);
                            }

                        }
                        // Both are finished whichever gesture started the load, so neither
                        // indicator is left running.
                        sm_public_manager.finishLoadMore();
                        sm_public_manager.finishRefresh();
                        hideDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A page that did not come is asked for again by the next load-more.
                        if (page > 1) {
                            page -= 1;
                        }
                        sm_public_manager.finishLoadMore();
                        sm_public_manager.finishRefresh();
                        hideDialog();
                    }

                    public void onEnd(Call call) {


                    }

                    @Override
                    public void onStart(Call call) {

                    }
                });
    }
}
