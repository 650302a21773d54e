/*
 * Lets the user fill in a device record and either create it or, when the launching intent carries
 * a non-empty "id" extra, load that device and update it. Category, brand and spec come from
 * server lists shown in option pickers, and the brand and spec lists are fetched for the chosen
 * second-level category id. Each of the five picture slots keeps its server path in its ImageView
 * tag, where an empty string means the slot is empty. A picture taken or picked is uploaded, and
 * the returned path goes into the slot named by the type field. On save, the fields, stored ids
 * and tags are validated and sent by POST for a new device or PUT for an existing one, and the
 * screen closes on success.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.AddDeviceApi;
import com.hjq.demo.http.api.CatalogApi;
import com.hjq.demo.http.api.DeviceDetailApi;
import com.hjq.demo.http.api.GuiGeApi;
import com.hjq.demo.http.api.OssGetApi;
import com.hjq.demo.http.api.PingPaiApi;
import com.hjq.demo.http.bean.CatalogBean;
import com.hjq.demo.http.bean.GuiGeBean;
import com.hjq.demo.http.bean.PingPaiBean;
import com.hjq.demo.http.bean.RspOssBean;
import com.hjq.demo.http.bean.RspUserEquipmentDetail;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.GlideEngine;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.other.UploadHelper;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public final class AddDeviceActivity extends AppActivity {
    /**
     * Container of the four picture slots; showOrHideView shows it once any of img_add_a to
     * img_add_d has a non-empty tag.
     */
    View layout_pic_list;

    /**
     * Placeholder shown instead of layout_pic_list while all four slots are empty; tapping it
     * starts a pick at slot 1 (img_add_a).
     */
    LinearLayout layout_add_pic;

    /**
     * Fifth picture slot, selected with type 5. Its tag holds the uploaded path that addDevice
     * sends as property_right_img. It has no delete button and takes no part in showOrHideView.
     */
    ImageView img_add_changquan;

    /**
     * Slots 1 to 4. Each tag holds the server path of its picture, or "" when empty, and addDevice
     * reads the tags in order a, b, c, d.
     */
    ImageView img_add_a;
    ImageView img_add_b;
    ImageView img_add_c;
    ImageView img_add_d;
    /**
     * Delete buttons for slots a to d, visible only while the matching slot's tag is non-empty
     * (see showOrHideItemDel).
     */
    ImageView img_del_a;
    ImageView img_del_b;
    ImageView img_del_c;
    ImageView img_del_d;

    /**
     * Show the picker selections. addDevice rejects the form while any of them is empty, so they
     * double as "has been chosen" flags.
     */
    TextView tv_pingpai;
    TextView tv_catalog;
    TextView tv_guige;
    TextView tv_nianfeng;

    /**
     * Free-text inputs. The engine number and monitor IMEI are the only ones addDevice accepts
     * empty.
     */
    ClearEditText et_device_name;
    ClearEditText et_fadongjihao;
    ClearEditText et_montior_imei;
    ClearEditText et_driver_name;
    ClearEditText et_driver_phone;
    ClearEditText et_author_name;
    ClearEditText et_author_phone;

    SubmitButton btn_save_device;

    /**
     * pingPaiId, guiGeId and catalogIdSecond are sent on save as brand, spec and type ids.
     * catalogIdSecond, the second-level category id, is also the key for the brand and spec
     * lookups. cataLogId holds the first-level id chosen in the category picker.
     */
    String pingPaiId,cataLogId,guiGeId,catalogIdSecond;

    /**
     * Device loaded in edit mode; setData copies it into the form and returns early while it is
     * null.
     */
    RspUserEquipmentDetail rspUserEquipmentDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.add_device_activity;
    }

    @Override
    protected void initView() {
        // Every view must be bound before the listeners, tags and showOrHideView calls below run.
        layout_pic_list = findViewById(R.id.layout_pic_list);
        layout_add_pic = findViewById(R.id.layout_add_pic);

        tv_catalog = findViewById(R.id.tv_catalog);
        tv_pingpai = findViewById(R.id.tv_pingpai);
        tv_guige = findViewById(R.id.tv_guige);
        tv_nianfeng = findViewById(R.id.tv_nianfeng);

        et_device_name = findViewById(R.id.et_device_name);
        et_fadongjihao = findViewById(R.id.et_fadongjihao);
        et_montior_imei = findViewById(R.id.et_montior_imei);
        et_driver_name = findViewById(R.id.et_driver_name);
        et_driver_phone = findViewById(R.id.et_driver_phone);
        et_author_name = findViewById(R.id.et_author_name);
        et_author_phone = findViewById(R.id.et_author_phone);

        img_add_changquan = findViewById(R.id.img_add_changquan);

        btn_save_device = findViewById(R.id.btn_save_device);

        img_add_a = findViewById(R.id.img_add_a);
        img_del_a = findViewById(R.id.img_del_a);
        img_add_b = findViewById(R.id.img_add_b);
        img_del_b = findViewById(R.id.img_del_b);
        img_add_c = findViewById(R.id.img_add_c);
        img_del_c = findViewById(R.id.img_del_c);
        img_add_d = findViewById(R.id.img_add_d);
        img_del_d = findViewById(R.id.img_del_d);


        img_add_a.setOnClickListener(this);
        img_add_b.setOnClickListener(this);
        img_add_c.setOnClickListener(this);
        img_add_d.setOnClickListener(this);


        img_del_a.setOnClickListener(this);
        img_del_b.setOnClickListener(this);
        img_del_c.setOnClickListener(this);
        img_del_d.setOnClickListener(this);

        btn_save_device.setOnClickListener(this);

        // Tags start as "" rather than null because showOrHideView calls getTag().toString() with
        // no null check.
        img_add_a.setTag("");
        img_add_b.setTag("");
        img_add_c.setTag("");
        img_add_d.setTag("");
        img_add_changquan.setTag("");


        tv_pingpai.setOnClickListener(this);
        tv_catalog.setOnClickListener(this);
        tv_guige.setOnClickListener(this);
        tv_nianfeng.setOnClickListener(this);
        layout_add_pic.setOnClickListener(this);
        img_add_changquan.setOnClickListener(this);

        // A non-empty "id" extra means edit mode. The detail request fills the form later through
        // setData, which ends with showOrHideView. Otherwise showOrHideView runs now to show the
        // empty-slot placeholder.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("id"))){
            getDeviceDetail(getIntent().getStringExtra("id"));
            //设置头部
            TitleBar titleBar = findViewById(R.id.tv_title_bar);
            titleBar.setTitle("修改设备");
        }else{
            showOrHideView();
        }

        // Runs in both modes; getOssConfigInfo itself returns early when no user is logged in.
        getOssConfigInfo();
    }

    @Override
    protected void initData() {

    }

    /**
     * {@link View.OnClickListener}
     */
    @Override
    public void onClick(View view) {
        // Each add button opens the camera/album menu with its slot number: a=1, b=2, c=3, d=4,
        // img_add_changquan=5. The placeholder also uses 1.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.img_add_changquan:
                showBootomDialog(5);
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
            // Deleting only clears the tag and restores the add icon. Nothing is sent to the
            // server until save, where the cleared slot goes out as "".
            case R.id.img_del_a:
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
            case R.id.tv_pingpai:
                // Brands and specs are listed per second-level category, so a category must be
                // picked first (or loaded by setData in edit mode).
                if(TextUtils.isEmpty(catalogIdSecond)){
                    ToastUtils.show("请选择分类");
                    return;
                }
                getPingPai(catalogIdSecond);
                break;
            case R.id.tv_catalog:
                getCataLog();
                break;
            case R.id.layout_add_pic:
                showBootomDialog(1);
                break;
            case R.id.tv_guige:
                if(TextUtils.isEmpty(catalogIdSecond)){
                    ToastUtils.show("请选择分类");
                    return;
                }
                getGuiGe(catalogIdSecond);
                break;
            case R.id.tv_nianfeng:
                // The boolean array selects which wheels appear: only year and month, in the
                // library's order year, month, day, hour, minute, second. getTime then renders the
                // pick as year-month.
                TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_nianfeng.setText(getTime(date));
                    }
                }).setType(new boolean[]{ true, true, false, false, false, false});
                TimePickerView timePickerView = timePickerBuilder.build();
                timePickerView.show();
                break;
            case R.id.btn_save_device:
                addDevice();
                break;
        }
    }

    /**
     * Loads the category tree and shows a two-level picker. options2Items.get(i) is the child list
     * of options1Items_1.get(i), so both lists share index positions.
     */
    private void getCataLog(){
        CatalogApi catalogApi = new CatalogApi();
        showDialog();
        // The loading dialog is shown before the request and hidden in onSucceed and onFail;
        // onStart and onEnd are left empty.
        EasyHttp.get(AddDeviceActivity.this).api(catalogApi).request(new HttpCallback<HttpData<List<CatalogBean>>>(AddDeviceActivity.this) {
            @Override
            public void onSucceed(HttpData<List<CatalogBean>> result) {
                hideDialog();
                if(result.isSuccess()) {
                    List<CatalogBean> options1Items = result.getData();
                    List<List<CatalogBean>> options2Items = new ArrayList<>();
                    List<CatalogBean> options1Items_1 = new ArrayList<>();
                    // Builds the second level row by row from each first-level item's child list,
                    // keeping index i aligned with the first level.
                    for (int i = 0; i < options1Items.size(); i++) {
                        options1Items_1.add(options1Items.get(i));
                        options2Items.add(options1Items.get(i).getChild_list());
                    }

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(AddDeviceActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = options1Items_1.get(options1).getName() + " " + options2Items.get(options1).get(option2).getName();
                            cataLogId = options1Items_1.get(options1).id;
                            catalogIdSecond = options2Items.get(options1).get(option2).id;
                            tv_catalog.setText(tx);
                        }
                    })
                            .build();
                    pvOptions.setPicker(options1Items_1, options2Items);//二级选择器
                    pvOptions.show();


                }else{
                    // Server answered but reported failure; its message is shown and no picker
                    // opens.
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                ToastUtils.show("获取分类信息异常");
                // The dialog is hidden and the toast shown first, then the base HttpCallback
                // failure handling runs.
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

    /**
     * Lists the brands for second-level category id and shows a one-level picker whose choice sets
     * pingPaiId and the brand label.
     */
    private void getPingPai(String id) {
        PingPaiApi pingPaiApi = new PingPaiApi();
        pingPaiApi.id = id;
        showDialog();
        EasyHttp.get(AddDeviceActivity.this).api(pingPaiApi).request(new HttpCallback<HttpData<List<PingPaiBean>>>(AddDeviceActivity.this) {
            @Override
            public void onSucceed(HttpData<List<PingPaiBean>> result) {
                hideDialog();
                if(result.isSuccess()) {
                    List<PingPaiBean> options1Items = result.getData();
                    List<PingPaiBean> options2Items = new ArrayList<>();

                    // Copies the result in order, so picker index options1 addresses the same
                    // entry in options1Items.
                    for (int i = 0; i < options1Items.size(); i++) {
                        options2Items.add(options1Items.get(i));
                    }

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(AddDeviceActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = options1Items.get(options1).getName();
                            pingPaiId = options1Items.get(options1).id;
                            tv_pingpai.setText(tx);
                        }
                    })
                            .build();
                    pvOptions.setPicker(options2Items);//一级选择器
                    pvOptions.show();


                }else{
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                // Shows the exception's own message.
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

    /**
     * 时间转字符串
     * @param date Date
     * @return Time String
     */
    private String getTime(Date date) { //可根据需要自行截取数据显示
        // Pattern "yyyy-MM" keeps year and month only, matching the two wheels shown by the year
        // picker; the result is what product_date sends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Same flow as getPingPai, for specs; the choice sets guiGeId and the spec label.
     */
    private void getGuiGe(String id) {
        GuiGeApi guiGeApi = new GuiGeApi();
        guiGeApi.id = id;
        showDialog();
        EasyHttp.get(AddDeviceActivity.this).api(guiGeApi).request(new HttpCallback<HttpData<List<GuiGeBean>>>(AddDeviceActivity.this) {
            @Override
            public void onSucceed(HttpData<List<GuiGeBean>> result) {
                hideDialog();
                if (result.isSuccess()) {
                    List<GuiGeBean> options1Items = result.getData();
                    List<GuiGeBean> options2Items = new ArrayList<>();

                    for (int i = 0; i < options1Items.size(); i++) {
                        options2Items.add(options1Items.get(i));
                    }

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(AddDeviceActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = options1Items.get(options1).getName();

                            guiGeId = options1Items.get(options1).id;
                            tv_guige.setText(tx);

                        }
                    })
                            .build();
                    pvOptions.setPicker(options2Items);//一级选择器
                    pvOptions.show();


                } else {
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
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

    /**
     * Shows either the slot list or the placeholder, depending on whether any of the four tags is
     * non-empty. Then it sets each delete button the same way. Every tag must be non-null here,
     * which initView ensures by setting "".
     */
    private void showOrHideView() {
        if (TextUtils.isEmpty(img_add_a.getTag().toString())
                && TextUtils.isEmpty(img_add_b.getTag().toString())
                && TextUtils.isEmpty(img_add_c.getTag().toString())
                && TextUtils.isEmpty(img_add_d.getTag().toString())
        ) {
            layout_pic_list.setVisibility(View.GONE);
            layout_add_pic.setVisibility(View.VISIBLE);
        } else {
            layout_pic_list.setVisibility(View.VISIBLE);
            layout_add_pic.setVisibility(View.GONE);
        }
        // Delete buttons follow each slot's own tag, independent of which container is shown.
        showOrHideItemDel(img_add_a, img_del_a);
        showOrHideItemDel(img_add_b, img_del_b);
        showOrHideItemDel(img_add_c, img_del_c);
        showOrHideItemDel(img_add_d, img_del_d);
        showOrHideItemDel(img_add_d, img_del_d);
    }

    private void uploadPicList(List<LocalMedia> list) {
        // The slot tapped for this pick, kept while the uploads run.
        int type = this.type;
        // A single pick replaces only the slot the user tapped, chosen by the type saved in
        // showBootomDialog. An empty upload path is reported and leaves the slot as it was.
        if(list.size()==1){
            String realPath = list.get(0).getRealPath();
            showDialog();
            // The upload runs on a thread of its own while the dialog shows; the slot is updated
            // on the UI thread only after it returns.
            UploadHelper.uploadImage(this, realPath, path -> {
                hideDialog();
                if(TextUtils.isEmpty(path)){
                    ToastUtils.show("图片上传失败");
                    return;
                }
                if(type==1){
                    Glide.with(AppApplication.getInstance()).load(list.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_a);
                    img_add_a.setTag(path);
                }
                if(type==2){
                    Glide.with(AppApplication.getInstance()).load(list.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_b);
                    img_add_b.setTag(path);
                }
                if(type==3){
                    Glide.with(AppApplication.getInstance()).load(list.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_c);
                    img_add_c.setTag(path);
                }
                if(type==4){
                    Glide.with(AppApplication.getInstance()).load(list.get(0).getRealPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_d);
                    img_add_d.setTag(path);
                }
                showOrHideView();
            });
            return;
        }
        // With several pictures, they upload in turn on a thread of their own while the dialog
        // shows, and fill the slots on the UI thread in the order picked, from the tapped slot on,
        // overwriting what is there. Anything past slot d is uploaded but not shown. An empty
        // upload path stops the loop, so the earlier slots stay filled and the later ones stay
        // unchanged.
        showDialog();
        UploadHelper.uploadImages(this, list, (index, path) -> {
            String realPath = list.get(index).getRealPath();
            if(TextUtils.isEmpty(path)){
                ToastUtils.show("图片上传失败");
                return;
            }
            // Slot = type + index. Example: tapping slot 2 and picking three pictures sends index
            // 0 to b (2), 1 to c (3) and 2 to d (4). Tapping the placeholder (type 1) fills a, b,
            // c, d from index 0.
            if (type + index == 1) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_a);
                img_add_a.setTag(path);
            } else if (type + index == 2) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_b);
                img_add_b.setTag(path);
            } else if (type + index == 3) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_c);
                img_add_c.setTag(path);
            } else if (type + index == 4) {
                Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_add_d);
                img_add_d.setTag(path);
            }
            // Refreshes the containers and delete buttons after each stored path, not just at the
            // end.
            showOrHideView();
        }, this::hideDialog);

    }

    /**
     * Slot chosen by the last tap, set in showBootomDialog and read when the picture result
     * arrives. Another tap overwrites it, which is why uploadPicList copies it.
     */
    int type;
    /**
     * Stores the slot first, so that onActivityResult can route the picture. Then it opens a
     * bottom menu where position 0 starts the camera and position 1 the gallery; cancelling leaves
     * type set but starts nothing.
     */
    private void showBootomDialog(int type) {
        this.type = type;
        List<String> listCamera = new ArrayList<String>();
        listCamera.add("打开相机");
        listCamera.add("从相册选择");
        new MenuDialog.Builder(this)
                .setGravity(Gravity.BOTTOM)
                .setList(listCamera)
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
     * Current local time as "yyyy-MM-dd HH:mm:ss"; getOssConfigInfo stores it as the time the
     * credentials were fetched.
     */
    public String getFormatTime() {
        Date date = new Date();
        //设置要获取到什么样的时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * Skipped when not logged in. Otherwise it fetches temporary storage credentials and writes
     * them into MMKV.
     */
    public void getOssConfigInfo() {
        if (!MMKVHelper.isLogin())
            return;

        String oss_expiration = MMKVHelper.getKv().getString(MMKVConfig.osskeyExpiration, "");
        String now = getFormatTime();

        OssGetApi api = new OssGetApi();
       showDialog();
        EasyHttp.get(AddDeviceActivity.this).api(api).request(new HttpCallback<HttpData<RspOssBean>>(this) {
            @Override
            public void onSucceed(HttpData<RspOssBean> result) {
                hideDialog();
                if (result.isSuccess()) {
                    RspOssBean rsp = result.getData();
                    // Reads the credentials nested under assumeRoleResponse; the region and bucket
                    // come from the top level of the response.
                    RspOssBean.Credentials rspCredential = rsp.assumeRoleResponse.credentials;
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyId, rspCredential.accessKeyId);
                    MMKVHelper.getKv().putString(MMKVConfig.osskeySecret, rspCredential.accessKeySecret);
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyEndpoint, rsp.region);
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyBucketName, rsp.bucket);
                    // The expiration key receives the local fetch time from getFormatTime, not a
                    // value from the response.
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyExpiration, getFormatTime());
                    MMKVHelper.getKv().putString(MMKVConfig.ossStsToken, rspCredential.securityToken);


                } else {
                    // On a reported failure nothing in MMKV is changed.
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }


    /**
     * Starts the camera for images only. The result returns to onActivityResult under
     * PictureConfig.REQUEST_CAMERA.
     */
    private void openCamera() {
        PictureSelector.create(AddDeviceActivity.this).openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    /**
     * Opens the gallery for images. The result returns under PictureConfig.CHOOSE_REQUEST, and
     * multiple selections go to uploadPicList.
     */
    private void openAlbum() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Anything not RESULT_OK, or with another request code, is ignored, which includes the
        // user backing out of the camera or gallery.
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results are handled identically; the saved type decides which slot
        // receives the picture.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {

            List<LocalMedia> iamgeLst = PictureSelector.obtainMultipleResult(data);
            // Slot 5 takes only the first picture of the result; any further ones are ignored.
            if(type==5){
                uploadPic(iamgeLst.get(0).getRealPath(), img_add_changquan);
            }else{
                uploadPicList(iamgeLst);
            }


            // These checks see only the tags already stored. The upload callbacks call
            // showOrHideView themselves after storing a new path, so that is where a new picture
            // shows up.
            if(img_add_a.getTag()!=null && !TextUtils.isEmpty(img_add_a.getTag().toString())
                    ||img_add_b.getTag()!=null && !TextUtils.isEmpty(img_add_b.getTag().toString())
                    ||img_add_c.getTag()!=null && !TextUtils.isEmpty(img_add_c.getTag().toString())
                    ||img_add_d.getTag()!=null && !TextUtils.isEmpty(img_add_d.getTag().toString())
            ){
                layout_pic_list.setVisibility(View.VISIBLE);
                layout_add_pic.setVisibility(View.GONE);
            }else{
                layout_pic_list.setVisibility(View.GONE);
                layout_add_pic.setVisibility(View.VISIBLE);
            }

            //修改图片
            showOrHideView();

        }
    }

    /**
     * Uploads one local file and, if the returned path is non-empty, shows the local file in
     * imageView and stores the path in its tag. An empty path leaves the view and tag unchanged.
     */
    private void uploadPic(String realPath, ImageView imageView) {
        showDialog();
        UploadHelper.uploadImage(this, realPath, path -> {
            hideDialog();
            if(TextUtils.isEmpty(path)){
                ToastUtils.show("图片上传失败");
                return;
            }

            Glide.with(AppApplication.getInstance()).load(realPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            imageView.setTag(path);
        });
    }


    /**
     * 设备详情
     */
    private void getDeviceDetail(String deviceId) {
        // Loads the device named by the intent's "id"; a successful answer is kept in
        // rspUserEquipmentDetail and copied into the form by setData.
        DeviceDetailApi api = new DeviceDetailApi();
        api.id = deviceId;
        showDialog();
        EasyHttp.get(this).api(api).request(new HttpCallback<HttpData<RspUserEquipmentDetail>>(this) {

            @Override
            public void onSucceed(HttpData<RspUserEquipmentDetail> data) {
                hideDialog();
                if (data.isSuccess()) {
                    rspUserEquipmentDetail = data.getData();
                    setData();
                } else {
                    ToastUtils.show(data.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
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

    /**
     * Sets a slot's delete button visible when the slot's tag is non-null and non-empty, and hides
     * it otherwise.
     */
    private void showOrHideItemDel(ImageView downloadIv, ImageView imageView) {
        if (downloadIv.getTag() != null && !TextUtils.isEmpty(downloadIv.getTag().toString())) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void setData() {
        if (rspUserEquipmentDetail == null) return;
        // Copying the stored ids lets the user save without picking again. catalogIdSecond also
        // makes the brand and spec pickers usable straight away; cataLogId stays unset.
        pingPaiId = rspUserEquipmentDetail.equ_brand_id;
        guiGeId = rspUserEquipmentDetail.equ_spec_id;
        catalogIdSecond = rspUserEquipmentDetail.equ_type_id;
        et_device_name.setText(rspUserEquipmentDetail.name);

        tv_catalog.setText(rspUserEquipmentDetail.equ_type_name);
        tv_pingpai.setText(rspUserEquipmentDetail.equ_brand_name);
        tv_guige.setText(rspUserEquipmentDetail.equ_spec_name);

        et_fadongjihao.setText(rspUserEquipmentDetail.engine_no);
        tv_nianfeng.setText(rspUserEquipmentDetail.product_date);
        et_montior_imei.setText(rspUserEquipmentDetail.monitor_imei);
        et_driver_name.setText(rspUserEquipmentDetail.driver_name);
        et_driver_phone.setText(rspUserEquipmentDetail.driver_phone);
        et_author_name.setText(rspUserEquipmentDetail.owner_name);
        et_author_phone.setText(rspUserEquipmentDetail.owner_phone);


        // The property image tag is set below from the same field, so a save without changes sends
        // it back as it was.
        Glide.with(AppApplication.getInstance()).load(rspUserEquipmentDetail.property_right_img).
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(img_add_changquan);

        if(TextUtils.isEmpty(rspUserEquipmentDetail.property_right_img)){
            img_add_changquan.setTag("");
        }else{
            img_add_changquan.setTag(rspUserEquipmentDetail.property_right_img);
        }
        // Only the first four entries are used, in order a, b, c, d. Slots beyond the list length
        // keep the "" set in initView. A null or empty list clears all four tags.
        List<String> equ_img_list = rspUserEquipmentDetail.equ_img_list;
        if (equ_img_list == null || equ_img_list.size() == 0) {
            img_add_a.setTag("");
            img_add_b.setTag("");
            img_add_c.setTag("");
            img_add_d.setTag("");

        } else {
            for (int i = 0; i < equ_img_list.size(); i++) {
                String picPath = equ_img_list.get(i);
                if (i == 0) {
                    // The tag receives the server's path as given, the same form the upload
                    // callbacks store, so addDevice sends loaded and newly uploaded pictures
                    // alike.
                    img_add_a.setTag(picPath);
                    Glide.with(AppApplication.getInstance()).load(picPath).
                            skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(img_add_a);
                }
                if (i == 1) {
                    img_add_b.setTag(picPath);
                    Glide.with(AppApplication.getInstance()).load(picPath).
                            skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(img_add_b);
                }
                if (i == 2) {
                    img_add_c.setTag(picPath);
                    Glide.with(AppApplication.getInstance()).load(picPath).
                            skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(img_add_c);
                }
                if (i == 3) {
                    img_add_d.setTag(picPath);
                    Glide.with(AppApplication.getInstance()).load(picPath).
                            skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(img_add_d);
                }
            }
        }
        //修改图片
        showOrHideView();
    }


    /**
     * 添加设备参数设置
     */
    private void addDevice() {
        // Checks run in form order and stop at the first empty required field with a prompt naming
        // it. The engine number, IMEI and pictures are not checked.
        if (TextUtils.isEmpty(et_device_name.getText().toString())) {
            ToastUtils.show("请输入设备名称");
            return;
        }

        if (TextUtils.isEmpty(tv_catalog.getText().toString())) {
            ToastUtils.show("请选择分类");
            return;
        }
        if (TextUtils.isEmpty(tv_pingpai.getText().toString())) {
            ToastUtils.show("请选择品牌");

            return;
        }
        if (TextUtils.isEmpty(tv_guige.getText().toString())) {
            ToastUtils.show("请选择规格");
            return;
        }
        if (TextUtils.isEmpty(tv_nianfeng.getText().toString())) {
            ToastUtils.show("请选择出厂年份");
            return;
        }
        if (TextUtils.isEmpty(et_driver_name.getText().toString())) {
            ToastUtils.show("请输入司机姓名");
            return;
        }
        if (TextUtils.isEmpty(et_driver_phone.getText().toString())) {
            ToastUtils.show("请输入司机号码");
            return;
        }
        if (TextUtils.isEmpty(et_author_name.getText().toString())) {
            ToastUtils.show("请输入机主姓名");
            return;
        }
        if (TextUtils.isEmpty(et_author_phone.getText().toString())) {
            ToastUtils.show("请输入机主号码");
            return;
        }

        AddDeviceApi api = new AddDeviceApi();
        api.driver_name = et_driver_name.getText().toString();
        api.driver_phone = et_driver_phone.getText().toString();
        api.engine_no = et_fadongjihao.getText().toString();
        api.equ_brand_id = pingPaiId;
        api.equ_spec_id = guiGeId;
        api.equ_type_id = catalogIdSecond;
        api.name = et_device_name.getText().toString();
        api.owner_name = et_author_name.getText().toString();
        api.owner_phone = et_author_phone.getText().toString();
        api.product_date = tv_nianfeng.getText().toString();
        // Reads the tag without a null check; initView or setData has already given it a string.
        api.property_right_img = img_add_changquan.getTag().toString();
        api.monitor_imei = et_montior_imei.getText().toString();

        // Each non-null tag is added in slot order, so an empty slot contributes "" and later
        // pictures keep their positions in the list.
        List<String> list = new ArrayList<>();
        if (img_add_a.getTag() != null)
            list.add(img_add_a.getTag().toString());
        if (img_add_b.getTag() != null)
            list.add(img_add_b.getTag().toString());
        if (img_add_c.getTag() != null)
            list.add(img_add_c.getTag().toString());
        if (img_add_d.getTag() != null)
            list.add(img_add_d.getTag().toString());
        api.equ_img_list = list;
        // The intent's "id" decides the mode, as in initView. Without it the form is created by
        // POST; with it the same fields go out by PUT with api.id set.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Object>>(this) {

                @Override
                public void onSucceed(HttpData<Object> data) {
                    hideDialog();
                    if (data.isSuccess()) {
                        ToastUtils.show("提交成功");
                        // Closes the screen after a successful save; on a reported failure the
                        // form stays open with the server's message.
                        finish();
                    } else {
                        ToastUtils.show(data.getMessage());
                    }
                }

                @Override
                public void onFail(Exception e) {
                    hideDialog();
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
        } else {
            // The id comes from the intent, not from rspUserEquipmentDetail, so an update is sent
            // even if the detail request failed.
            api.id = getIntent().getStringExtra("id");
            EasyHttp.put(this).api(api).request(new HttpCallback<HttpData<Object>>(this) {

                @Override
                public void onSucceed(HttpData<Object> data) {
                    hideDialog();
                    if (data.isSuccess()) {
                        ToastUtils.show("提交成功");
                        finish();
                    } else {
                        ToastUtils.show(data.getMessage());
                    }
                }

                @Override
                public void onFail(Exception e) {
                    hideDialog();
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

}
