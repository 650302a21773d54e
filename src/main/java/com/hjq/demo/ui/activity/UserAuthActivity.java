package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.face.FaceHomeActivity;
import com.hjq.demo.http.api.OssGetApi;
import com.hjq.demo.http.api.UserAuditApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.bean.RspOssBean;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.GlideEngine;
import com.hjq.demo.other.UploadHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.ClearEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证: name, ID number and the two sides of the ID card (each uploaded when picked), then the
 * face collection of FaceHomeActivity. The face photo it posts (MessageWrap "1") is uploaded too,
 * and everything goes to the server in one UserAuditApi post.
 */
public final class UserAuthActivity extends AppActivity {

    ClearEditText et_real_name;
    ClearEditText et_id_no;
    ImageView img_a;
    ImageView img_b;
    /** The picture slot the album was opened for. */
    ImageView pickSlot;

    @Override
    protected int getLayoutId() {
        return R.layout.user_auth_activity;
    }

    @Override
    protected void initView() {
        et_real_name = findViewById(R.id.et_real_name);
        et_id_no = findViewById(R.id.et_id_no);
        img_a = findViewById(R.id.img_a);
        img_b = findViewById(R.id.img_b);
        setOnClickListener(img_a, img_b, findViewById(R.id.btn_commit));
        // The face screen's photo comes back as an EventBus message, not an activity result;
        // registered here, unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The upload credentials are fetched when the screen opens; a failed fetch is only
        // toasted.
        getOssConfigInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            startFace();
            return;
        }
        // Remembered because the album answers through onActivityResult, which does not say which
        // slot asked. Only img_a and img_b reach this line.
        pickSlot = (ImageView) v;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Only the first picked file is used.
            String path = PictureSelector.obtainMultipleResult(data).get(0).getRealPath();
            // Taken now so the upload's callback fills the slot this result was for, even if
            // pickSlot changes meanwhile.
            ImageView slot = pickSlot;
            upload(path, key -> {
                Glide.with(this).load(path).into(slot);
                // The object key in the tag is what marks a side as uploaded; startFace and the
                // audit read it back. A failed upload leaves the old picture and tag.
                slot.setTag(key);
            });
        }
    }

    /**
     * Uploads the picture on a thread of its own while the dialog shows; back on the UI thread,
     * hands its object key to then, or tells the user it failed.
     */
    private void upload(String path, Consumer<String> then) {
        showDialog();
        UploadHelper.uploadImage(this, path, key -> {
            hideDialog();
            // An empty or null key means the upload failed.
            if (TextUtils.isEmpty(key)) {
                toast("图片上传失败");
                return;
            }
            then.accept(key);
        });
    }

    private void startFace() {
        if (TextUtils.isEmpty(et_real_name.getText().toString())) {
            toast("请填写真实姓名");
            return;
        }
        if (TextUtils.isEmpty(et_id_no.getText().toString())) {
            toast("请填写身份证号码");
            return;
        }
        // A null tag means this side has no successful upload yet.
        if (img_a.getTag() == null) {
            toast("请上传身份证正面");
            return;
        }
        if (img_b.getTag() == null) {
            toast("请上传身份证反面");
            return;
        }
        // The face screen gets both keys, the name and the number; its photo returns as
        // MessageWrap "1".
        Intent intent = new Intent(this, FaceHomeActivity.class);
        intent.putExtra("img_a", img_a.getTag().toString());
        intent.putExtra("img_b", img_b.getTag().toString());
        intent.putExtra("userName", et_real_name.getText().toString());
        intent.putExtra("certNo", et_id_no.getText().toString());
        startActivity(intent);
    }

    /** The face collection's photo: upload it and submit the audit. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap<String> message) {
        // Other codes on the bus, such as "2" or "2222", belong to other screens.
        if (!"1".equals(message.getMessage())) {
            return;
        }
        upload(message.getT(), faceKey -> {
            UserAuditApi api = new UserAuditApi();
            // Name and number are read again here, so edits made after startFace are what gets
            // submitted.
            api.real_name = et_real_name.getText().toString();
            api.id_card_no = et_id_no.getText().toString();
            // As on the enterprise and device-owner screens: img_a (the front) as id_card_img_z, img_b as id_card_img_f.
            api.id_card_img_z = img_a.getTag().toString();
            api.id_card_img_f = img_b.getTag().toString();
            api.user_audit_img = faceKey;
            EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<String>>(this) {
                @Override
                public void onSucceed(HttpData<String> result) {
                    // Only a successful audit closes the screen; otherwise the server's message is
                    // shown and the form stays.
                    if (result.isSuccess()) {
                        toast("提交成功,待审核");
                        finish();
                    } else {
                        toast(result.getMessage());
                    }
                }
            });
        });
    }

    /** The upload credentials go where UploadHelper reads them. */
    private void getOssConfigInfo() {
        EasyHttp.get(this).api(new OssGetApi()).request(new HttpCallback<HttpData<RspOssBean>>(this) {
            @Override
            public void onSucceed(HttpData<RspOssBean> result) {
                if (!result.isSuccess()) {
                    toast(result.getMessage());
                    return;
                }
                UploadHelper.saveOssConfig(result.getData());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no message reaches this screen while it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
