/*
 * Lets the user send a payment proof image for an order for review. On opening, it makes the bank
 * fields read-only, fetches upload credentials into MMKV, and loads the user's profile to fill
 * those fields. Tapping the upload area offers camera or gallery. The picked image goes to
 * UploadHelper, is previewed, and its returned URL is kept in bank_pic. The commit button posts
 * orderId with bank_pic, which is still null if no upload has succeeded.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.GetUserInfoApi;
import com.hjq.demo.http.api.OssGetApi;
import com.hjq.demo.http.api.PayOrderAuditApi;
import com.hjq.demo.http.bean.RspOssBean;
import com.hjq.demo.http.bean.RspUserInfoDetail;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class PayOrderActivity extends AppActivity   {
    private ImageView imgUploadYyzz;

    private TextView tvUserName;
    private ClearEditText etUserName;
    private ClearEditText eetBankNo;
    private ClearEditText etBankName;
    private ClearEditText etBankAddress;

    private SubmitButton btnCommitAudit;

    /**
     * Comes from the "orderId" Intent extra and is sent unchanged as PayOrderAuditApi.orderId.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.order_pay_activity;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("orderId");
        imgUploadYyzz=findViewById(R.id.img_upload_yyzz);

        tvUserName=findViewById(R.id.tv_user_name);
        etUserName=findViewById(R.id.et_user_name);
        eetBankNo=findViewById(R.id.eet_bank_no);
        etBankName=findViewById(R.id.et_bank_name);
        etBankAddress=findViewById(R.id.et_bank_address);
        btnCommitAudit=findViewById(R.id.btn_commit_audit);

        // These fields only display data filled from the profile request; setText still works on
        // them.
        unEditEditText(etUserName);
        unEditEditText(eetBankNo);
        unEditEditText(etBankName);
        unEditEditText(etBankAddress);

        findViewById(R.id.layout_upload).setOnClickListener(this);
        btnCommitAudit.setOnClickListener(this);

        getOssConfigInfo();
        getUserInfo();
    }

    /**
     * Turning off both focus modes stops the field from taking touch focus or opening the
     * keyboard, while it stays visible.
     */
    public void unEditEditText(ClearEditText et){
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_upload:
                // Passes slot 1, which onActivityResult checks to route the chosen image to
                // imgUploadYyzz.
                showBootomDialog(1);
                break;
            case R.id.btn_commit_audit:
                PayOrderAuditApi api=new PayOrderAuditApi();
                api.orderId=orderId;
                api.bank_pic=bank_pic;
                showDialog();
                // On a successful reply the activity toasts and closes. On a failed reply it stays
                // open with the server's message, so the user can retry.
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Object>>(this) {

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        hideDialog();
                        if (data.isSuccess()){  //判断返回值
                            ToastUtils.show("提交成功,待审核");
                            finish();
                        }else{
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                        super.onFail(e);
                    }
                });
                break;
        }
    }

    /**
     * Caches the whole profile as JSON under MMKVConfig.userinfo, replacing any earlier copy. It
     * then copies the invoice company name, account number and bank name into the read-only
     * fields.
     */
    public void getUserInfo(){
        GetUserInfoApi userInfoApi=new GetUserInfoApi();
        showDialog();
        EasyHttp.get(this).api(userInfoApi).request(new HttpCallback<HttpData<RspUserInfoDetail>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<RspUserInfoDetail> data) {
                hideDialog();
                if (data.isSuccess()){  //判断返回值
                    RspUserInfoDetail info=data.getData();
                    Gson gson=new Gson();
                    MMKVHelper.getKv().putString(MMKVConfig.userinfo,gson.toJson(info));

                    etUserName.setText(info.invoice_company_name);
                    eetBankNo.setText(info.bank_account_no);
                    etBankName.setText(info.bank_name);
                }else{
                    ToastUtils.show(data.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }

    /**
     * The upload slot that opened the picker, kept until the picker returns; only slot 1 has a
     * target image.
     */
    int type;
    private void showBootomDialog(int type) {
        this.type=type;
        List<String> imgs=new ArrayList<>();
        imgs.add("打开相机");
        imgs.add("从相册选择");

        new MenuDialog.Builder(this)
                .setGravity(Gravity.BOTTOM)
                .setList(imgs)
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String data) {
                        // The first entry opens the camera, the second the gallery.
                        if(position==0){
                            openCamera();
                        }else if(position==1){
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
     * The captured photo comes back in onActivityResult with REQUEST_CAMERA; openAlbum below
     * returns with CHOOSE_REQUEST, and both are handled the same way.
     */
    private void openCamera(){
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }
    private void openAlbum(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Of the returned media, only the
        // first item's real path is uploaded.
        if(resultCode==RESULT_OK) {
            if(requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if(type==1) {
                    uploadPic(result.get(0).getRealPath(),imgUploadYyzz);
                }
            }
        }
    }
    /**
     * Shows the dialog and hands the file to UploadHelper; the callback receives the remote URL,
     * or an empty value on failure.
     */
    private void uploadPic(String filePath, ImageView imgView){
        showDialog();
        // The blocking upload runs on a thread of its own while the dialog shows; its result is
        // checked back on the UI thread.
        UploadHelper.uploadImage(this, filePath, imgUrl -> {
            hideDialog();
            // On failure, the preview and bank_pic keep their earlier values, so a previous
            // successful upload is still the one submitted.
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtils.show("图片上传失败");
                return;
            } else {
                // The preview loads the local file, not the uploaded URL. Skipping the memory
                // cache makes a newly picked image show even if the same path was loaded before.
                Glide.with(AppApplication.getInstance())
                        .load(filePath)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imgView);
               // Both the view's tag and bank_pic hold the remote URL. bank_pic is what the commit
               // request sends.
               imgView.setTag(imgUrl);
               bank_pic=imgUrl;
            }
        });
    }
    /**
     * Null until an upload succeeds.
     */
    private String bank_pic;

    public void getOssConfigInfo(){
        // Skipped entirely when not logged in, leaving whatever credentials MMKV already holds.
        if(!MMKVHelper.isLogin()){
            return;
        }
        String expiration=MMKVHelper.getKv().getString(MMKVConfig.osskeyExpiration,"");
        String dqsj=UploadHelper.getFormatTime();

        OssGetApi ossGetApi=new OssGetApi();
        showDialog();
        EasyHttp.get(this).api(ossGetApi).request(new HttpCallback<HttpData<RspOssBean>>(this) {

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<RspOssBean> data) {
                hideDialog();
                if (data.isSuccess()){  //判断返回值
                    RspOssBean rspOssBean=data.getData();
                    // Stores the key id, key secret, region (as the endpoint), bucket and security
                    // token. It records the current formatted time under the expiration key,
                    // overwriting the previous set.
                    RspOssBean.Credentials credentials=rspOssBean.assumeRoleResponse.credentials;
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyId,credentials.accessKeyId);
                    MMKVHelper.getKv().putString(MMKVConfig.osskeySecret,credentials.accessKeySecret);
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyEndpoint,rspOssBean.region);
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyBucketName,rspOssBean.bucket);
                    MMKVHelper.getKv().putString(MMKVConfig.osskeyExpiration,UploadHelper.getFormatTime());
                    MMKVHelper.getKv().putString(MMKVConfig.ossStsToken,credentials.securityToken);
                }else{
                    ToastUtils.show(data.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }
}
