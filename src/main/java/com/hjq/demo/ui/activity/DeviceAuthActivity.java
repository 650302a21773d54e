/*
 * Collects a verification submission made of four text fields and three images: an ID card front,
 * an ID card back and a business licence. On start it fetches upload configuration and passes it
 * to UploadHelper. Tapping an image slot records the slot number in type and offers camera or
 * album from a bottom menu. The pick comes back in onActivityResult, which uploads it; on success
 * the view's tag holds the returned string. The submit button runs audit, which requires all tags
 * and fields, posts a CompanyAuditApi request and closes the screen when the server reports
 * success.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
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

public final class DeviceAuthActivity extends AppActivity {
    /**
     * Text inputs: et_user_name is sent as company_name, et_yyzz as business_license_code,
     * et_jyr_name as law_real_name and et_id_no as law_id_card_no.
     */
    ClearEditText et_user_name, et_yyzz, et_jyr_name, et_id_no;
    /**
     * Image slots. Each view's tag stays null until an upload for it succeeds, and then holds the
     * uploaded result string that audit sends.
     */
    ImageView img_a, img_b, img_upload_yyzz;
    SubmitButton btn_commit_audit;

    @Override
    protected int getLayoutId() {
        return R.layout.device_auth_activity;
    }

    @Override
    protected void initView() {
        et_user_name = findViewById(R.id.et_user_name);
        et_yyzz = findViewById(R.id.et_yyzz);
        img_upload_yyzz = findViewById(R.id.img_upload_yyzz);
        et_jyr_name = findViewById(R.id.et_jyr_name);
        et_id_no = findViewById(R.id.et_id_no);
        img_a = findViewById(R.id.img_a);
        img_b = findViewById(R.id.img_b);
        btn_commit_audit = findViewById(R.id.btn_commit_audit);

        // All four clickable views route to this activity's onClick, which dispatches on view id.
        img_a.setOnClickListener(this);
        img_b.setOnClickListener(this);
        btn_commit_audit.setOnClickListener(this);
        img_upload_yyzz.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The upload configuration is fetched as soon as the screen starts, before any image can
        // be picked.
        getOssConfigInfo();
    }

    @Override
    public void onClick(View view) {
        // The first three ids map to slot numbers 1–3, which onActivityResult reads back. The
        // break sits inside or after the braces, with the same effect either way.
        switch (view.getId()) {
            case R.id.img_a: {
                showBootomDialog(1);
            }
            break;
            case R.id.img_b: {
                showBootomDialog(2);
            }
            break;
            case R.id.img_upload_yyzz: {
                showBootomDialog(3);
                break;
            }
            case R.id.btn_commit_audit: {
                audit();
                break;
            }
            default:
                break;
        }
    }


    // Which image slot the picked picture goes to: 1 = img_a, 2 = img_b, 3 = img_upload_yyzz
    int type;

    private void showBootomDialog(int type) {
        // Stored on the activity because the pick result arrives later in onActivityResult, which
        // reads this field to choose the target view. A second tap before the result overwrites
        // it.
        this.type = type;
        List<String> data = new ArrayList<>();
        // Order matters: position 0 (open camera) and position 1 (choose from album) are matched
        // by index in onSelected below.
        data.add("打开相机");
        data.add("从相册选择");
        new MenuDialog.Builder(this).setGravity(Gravity.BOTTOM).setList(data).setListener(new MenuDialog.OnListener<String>() {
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
        }).show();
    }

    private void openCamera() {
        // Both pickers are limited to images and return through onActivityResult, each with its
        // own request code.
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    private void openAlbum() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Uploads the picked file on a thread of its own while the dialog shows and, back on the UI
     * thread, on success shows the local file in the given view and stores the uploaded result in
     * its tag. A null view only skips the display step.
     */
    private void uploadPic(String path, ImageView imageView) {
        showDialog();
        UploadHelper.uploadImage(this, path, pic -> {
            hideDialog();
            // An empty or null result counts as failure. A toast is shown and the view and its tag
            // stay unchanged, so audit still treats the slot as missing.
            if (TextUtils.isEmpty(pic)) {
                ToastUtils.show("图片上传失败");
                return;
            }
            if (imageView == null) {
                return;
            }
            Glide.with(AppApplication.getInstance()).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            // The tag, not the displayed image, is what audit checks and submits.
            imageView.setTag(pic);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // Only the first picked item's real path is used. A type other than 1–3 uploads
                // nothing.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (this.type == 1) {
                    uploadPic(selectList.get(0).getRealPath(), img_a);
                } else if (this.type == 2) {
                    uploadPic(selectList.get(0).getRealPath(), img_b);
                } else if (this.type == 3) {
                    uploadPic(selectList.get(0).getRealPath(), img_upload_yyzz);
                }

            }
        }
    }


    /**
     * Holds the result of the last successful config fetch; the same object is also handed to
     * UploadHelper.saveOssConfig.
     */
    RspOssBean rspOssBean;

    //获取OSS上传配置参数
    private void getOssConfigInfo() {
        final OssGetApi ossGetApi = new OssGetApi();
        showDialog();
        EasyHttp.get(this).api(ossGetApi).request(new HttpCallback<HttpData<RspOssBean>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<RspOssBean> data) {
                hideDialog();
                // When a response arrives but reports failure, the server message is shown and
                // rspOssBean is left unchanged.
                if (data.isSuccess()) {
                    rspOssBean = data.getData();
                    UploadHelper.saveOssConfig(rspOssBean);
                } else {
                    ToastUtils.show(data.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                ToastUtils.show("获取上传信息异常");
                // super.onFail still runs after the local toast, so the base callback's own
                // failure handling also applies.
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }


    private void audit() {


        final CompanyAuditApi commitApi = new CompanyAuditApi();
        // Checks run in a fixed order, images first and then text fields, and stop at the first
        // gap with a toast naming it, so each tap reports only one problem. For example, a missing
        // front image gives "请上传身份证正面" even if every field is also empty.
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

        // Only empty text is rejected. Whitespace-only input passes, because TextUtils.isEmpty
        // checks length only.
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

        // All three tags were checked non-null above, so toString() is safe here. img_a (the front,
        // 正面) is sent as id_card_img_z and img_b (the back, 反面) as id_card_img_f.
        commitApi.id_card_img_z = img_a.getTag().toString();
        commitApi.id_card_img_f = img_b.getTag().toString();
        commitApi.law_id_card_no = et_id_no.getText().toString();
        commitApi.law_real_name = et_jyr_name.getText().toString();
        commitApi.business_license_code = et_yyzz.getText().toString();
        commitApi.business_license_img = img_upload_yyzz.getTag().toString();
        // audit_type is always sent as the fixed value 1.
        commitApi.audit_type = 1;
        // The field read here as the user name is submitted as company_name.
        commitApi.company_name = et_user_name.getText().toString();

        showDialog();
        EasyHttp.post(this)
                .api(commitApi)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        hideDialog();
                        // On success the screen closes. A server-side rejection keeps the form and
                        // its uploaded tags, so the user can submit again.
                        if (result.isSuccess()) {
                            ToastUtils.show("提交成功,待审核");
                            finish();
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // Request failures show the exception's message, and then the base
                        // callback handles the failure too.
                        ToastUtils.show(e.getMessage());
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                });
    }
}
