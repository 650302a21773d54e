/*
 * Collects an enterprise audit request made of contact, company and operator names, business
 * licence and ID numbers, bank details, and three images: the ID card front, the ID card back and
 * the business licence. initData fetches an OSS upload configuration into rspOssBean and passes it
 * to UploadHelper. Tapping an image opens a camera/album menu and records in type which image was
 * tapped. onActivityResult then uploads the picked file through uploadPic, which stores the
 * returned URL as that ImageView's tag. audit requires all three tags and all eight text fields
 * before it posts CompanyAuditApi, and it closes the screen once the server accepts the request.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.CompanyAuditApi;
import com.hjq.demo.http.api.OssGetApi;
import com.hjq.demo.http.bean.RspOssBean;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.GlideEngine;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class EnterpriceAuthActivity extends AppActivity {

    /**
     * View references are bound in initView. The three ImageViews also hold upload state, because
     * each view's tag keeps the URL of its uploaded image.
     */
    ClearEditText et_contact_phone;
    ClearEditText et_user_name;
    ClearEditText et_yyzz;
    ImageView img_upload_yyzz;
    ClearEditText et_jyr_name;
    ClearEditText et_id_no;
    ImageView img_a;
    ImageView img_b;
    ClearEditText et_bank_name;
    ClearEditText et_bank_address;
    ClearEditText eet_bank_no;
    SubmitButton btn_commit_audit;


    @Override
    protected int getLayoutId() {
        return R.layout.enterprice_auth_activity;

    }

    @Override
    protected void initView() {
        et_contact_phone = findViewById(R.id.et_contact_phone);
        et_user_name = findViewById(R.id.et_user_name);
        et_yyzz = findViewById(R.id.et_yyzz);
        img_upload_yyzz = findViewById(R.id.img_upload_yyzz);
        et_jyr_name = findViewById(R.id.et_jyr_name);
        et_id_no = findViewById(R.id.et_id_no);
        img_a = findViewById(R.id.img_a);
        img_b = findViewById(R.id.img_b);
        et_bank_name = findViewById(R.id.et_bank_name);
        et_bank_address = findViewById(R.id.et_bank_address);
        eet_bank_no = findViewById(R.id.eet_bank_no);
        btn_commit_audit = findViewById(R.id.btn_commit_audit);
        // All four clickable views are routed to this activity's onClick.
        img_a.setOnClickListener(this);
        img_b.setOnClickListener(this);
        btn_commit_audit.setOnClickListener(this);
        img_upload_yyzz.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The config is requested at start so that it is usually ready before the user taps an
        // image; a tap requests it again if it is still null.
        getOssConfigInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_audit:
                audit();
                break;
            case R.id.img_a:
                // Without an OSS config the picker is not opened. A new fetch is started and the
                // user is asked to retry, so a later tap can succeed once the config arrives.
                if (rspOssBean == null) {
                    getOssConfigInfo();
                    ToastUtils.show("获取配置异常，请重试");
                    return;
                }
                showBootomDialog(1);
                if (rspOssBean == null) {
                    getOssConfigInfo();
                    ToastUtils.show("获取配置异常，请重试");
                    return;
                }
                break;
            case R.id.img_b:
                showBootomDialog(2);
                break;
            case R.id.img_upload_yyzz:
                if (rspOssBean == null) {
                    getOssConfigInfo();
                    ToastUtils.show("获取配置异常，请重试");
                    return;
                }
                showBootomDialog(3);
                break;
        }
    }


    /**
     * Identifies which image the next picker result belongs to: 1 is img_a, 2 is img_b and 3 is
     * img_upload_yyzz. It is set when the menu opens and read later in onActivityResult, which has
     * no other way to know the target view.
     */
    int type;

    private void showBootomDialog(int type) {
        this.type = type;
        List<String> data = new ArrayList<>();
        data.add("打开相机");
        data.add("从相册选择");

        new MenuDialog.Builder(this)
                .setGravity(Gravity.BOTTOM)
                .setList(data)
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String item) {
                        // Positions follow the order of data, so 0 is the camera entry and 1 is
                        // the album entry. Cancelling does nothing, and type stays set.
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
     * 打开相机; its photo comes back like an album pick, under PictureConfig.REQUEST_CAMERA.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }


    /**
     * 打开相册
     */

    private void openAlbum() {

        // The picked image comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both picker request codes are handled the same way, and only the first selected item is
        // uploaded. A type outside 1 to 3 is ignored.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            if (type == 1) {
                // getRealPath gives the file path that uploadPic both uploads and later shows with
                // Glide.
                uploadPic(selectList.get(0).getRealPath(), img_a);
            } else if (type == 2) {
                uploadPic(selectList.get(0).getRealPath(), img_b);
            } else if (type == 3) {
                uploadPic(selectList.get(0).getRealPath(), img_upload_yyzz);
            }
        }
    }

    /**
     * Stays null until the config request succeeds. The img_a and licence taps check it before
     * opening the picker.
     */
    RspOssBean rspOssBean;

    private void getOssConfigInfo() {
        OssGetApi api = new OssGetApi();
        // The loading dialog is hidden in whichever of onSucceed or onFail runs.
        showDialog();
        EasyHttp.get(this)
                .api(api).request(new HttpCallback<HttpData<RspOssBean>>(this) {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<RspOssBean> result) {
                hideDialog();
                // Only a successful response replaces rspOssBean. A failed response keeps the
                // previous value, which is null before the first success, and shows the server
                // message instead.
                if (result.isSuccess()) {
                    rspOssBean = result.getData();
                    UploadHelper.saveOssConfig(rspOssBean);
                } else {
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                ToastUtils.show("获取上传信息异常");
                // super.onFail still runs after the custom toast, so the base callback's own
                // failure handling is kept.
                super.onFail(e);
            }
        });
    }

    /**
     * Runs UploadHelper.uploadImage on a thread of its own while the dialog shows, and the rest on
     * the UI thread. An empty or null URL means failure, and the view keeps its previous image and
     * tag.
     */
    private void uploadPic(String local_path, ImageView img) {
        showDialog();
        UploadHelper.uploadImage(this, local_path, img_url -> {
            hideDialog();
            if (TextUtils.isEmpty(img_url)) {
                ToastUtils.show("图片上传失败");
                return;
            }

            // The view shows the local file rather than the uploaded URL, and Glide's memory cache
            // is skipped. Using the application context means the load is not tied to this
            // activity's lifecycle.
            Glide.with(AppApplication.getInstance()).load(local_path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(img);
            // audit reads this tag both as proof that the upload finished and as the URL it sends.
            img.setTag(img_url);
        });
    }


    private void audit() {


        CompanyAuditApi api = new CompanyAuditApi();

        // Images are checked first, then text fields, in the order written here. Only the toast
        // for the first missing item is shown, and nothing is sent until every check passes.
        if (img_a.getTag() == null) {
            ToastUtils.show("请上传身份证正面");
            return;
        }

        if (img_b.getTag() == null) {
            ToastUtils.show("请上传身份证反面");
            return;
        }

        if (img_upload_yyzz.getTag() == null) {
            ToastUtils.show("请上传营业执照");
            return;
        }


        // TextUtils.isEmpty rejects only zero-length text, so a field that holds only spaces
        // passes.
        if (TextUtils.isEmpty(et_user_name.getText().toString())) {
            ToastUtils.show("请填写用户姓名");
            return;
        }

        if (TextUtils.isEmpty(et_yyzz.getText().toString())) {
            ToastUtils.show("请填写营业执照");
            return;
        }
        if (TextUtils.isEmpty(et_jyr_name.getText().toString())) {
            ToastUtils.show("请填写经营者姓名");
            return;
        }

        if (TextUtils.isEmpty(et_id_no.getText().toString())) {
            ToastUtils.show("请填写身份证号码");
            return;
        }

        if (TextUtils.isEmpty(et_bank_name.getText().toString())) {
            ToastUtils.show("请填写开户银行");
            return;
        }

        if (TextUtils.isEmpty(eet_bank_no.getText().toString())) {
            ToastUtils.show("请填写银行卡号");
            return;
        }

        if (TextUtils.isEmpty(et_bank_address.getText().toString())) {
            ToastUtils.show("请填写开户银行地址");
            return;
        }
        if (TextUtils.isEmpty(et_contact_phone.getText().toString())) {
            ToastUtils.show("请填写联系电话");
            return;
        }

        // img_a (the front, 正面) is sent as id_card_img_z and img_b (the back, 反面) as id_card_img_f.
        api.id_card_img_z = img_a.getTag().toString();
        api.id_card_img_f = img_b.getTag().toString();
        api.law_id_card_no = et_id_no.getText().toString();
        api.law_real_name = et_jyr_name.getText().toString();

        api.business_license_code = et_yyzz.getText().toString();
        api.business_license_img = img_upload_yyzz.getTag().toString();
        // audit_type is set to 2 on every request sent from this screen.
        api.audit_type = 2;
        // bank_name takes et_bank_name and bank_account_name the card number from eet_bank_no.
        api.bank_account_name = eet_bank_no.getText().toString();
        api.bank_address = et_bank_address.getText().toString();
        api.bank_name = et_bank_name.getText().toString();
        // company_name comes from et_user_name, and company_mobile comes from et_contact_phone.
        api.company_name = et_user_name.getText().toString();
        api.company_mobile = et_contact_phone.getText().toString();
        showDialog();
        EasyHttp.post(this)
                .api(api).request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onSucceed(HttpData<String> result) {
                hideDialog();
                // Only a successful result closes the screen. Otherwise the filled form stays
                // open, so the user can correct it and submit again.
                if (result.isSuccess()) {
                    ToastUtils.show("提交成功,待审核");
                    finish();
                } else {
                    ToastUtils.show(result.getMessage());
                }


            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                // The exception's own message is shown rather than a fixed text.
                ToastUtils.show(e.getMessage());
                super.onFail(e);
            }
        });
    }

}
