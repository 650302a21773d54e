/*
 * Resets the account password by phone. The countdown view requests an SMS code for the entered
 * phone number, and the submit button sends phone, code and new password to the server. Each
 * request shows a loading dialog that both its success and failure callbacks hide. After a
 * successful change, all data stored through MMKVHelper is cleared, HomeActivity opens and this
 * screen closes. When the server refuses a request, its message is shown as a toast.
 * InputTextManager links the three inputs to the submit button.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.demo.R;
import com.hjq.demo.aop.Log;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.ModifyPwdApi;
import com.hjq.demo.http.api.SendMsgApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.InputTextManager;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.other.StatusBarUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.PasswordEditText;
import com.hjq.widget.view.RegexEditText;
import com.hjq.widget.view.SubmitButton;

import okhttp3.Call;

public final class ModifyPwdActivity extends AppActivity {

    private static final String INTENT_KEY_IN_PHONE = "phone";
   private static final String INTENT_KEY_IN_PASSWORD = "password";

   @Log
   public static void start(Context context, String phone, String password) {

        // Puts the phone and password extras into the launch intent.
        Intent intent = new Intent(context, ModifyPwdActivity.class);
       intent.putExtra(INTENT_KEY_IN_PHONE, phone);
       intent.putExtra(INTENT_KEY_IN_PASSWORD, password);
        // 如果当前的 Context 不是 Activity 时，需要增加这个标记位
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets layout_main's top margin to the status bar height so the content sits below the
        // bar. This runs on every focus change and sets the same value each time. The cast
        // requires the parent of layout_main to be a FrameLayout; otherwise it throws
        // ClassCastException.
        LinearLayout mainLayout=findViewById(R.id.layout_main);
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)mainLayout.getLayoutParams();
        layoutParams.topMargin= StatusBarUtil.getStatusBarHeight(this);
        mainLayout.setLayoutParams(layoutParams);
    }

    CountdownView cv_register_countdown;
    RegexEditText et_register_phone;
    ClearEditText et_login_code;
    PasswordEditText et_login_password;
    SubmitButton btn_login_commit_wechat;
    @Override
    protected int getLayoutId() {
        return R.layout.modify_pwd_activity;
    }

    @Override
    protected void initView() {
       findViewById(R.id.tv_close_winodw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       cv_register_countdown= findViewById(R.id.cv_register_countdown);
        et_register_phone= findViewById(R.id.et_register_phone);
        et_login_code= findViewById(R.id.et_login_code);
        et_login_password= findViewById(R.id.et_login_password);
        btn_login_commit_wechat= findViewById(R.id.btn_login_commit_wechat);
        // Sends clicks from both views to onClick below.
        setOnClickListener(cv_register_countdown, btn_login_commit_wechat);
        InputTextManager.with(this)
                .addView(et_register_phone)
                .addView(et_login_code)
                .addView(et_login_password)
                .setMain(btn_login_commit_wechat)
                .build();
    }
    /**
     * Requests an SMS code for phone, showing the dialog until the request succeeds or fails.
     */
    private void sendMsg(String phone){
        SendMsgApi sendMsgApi=new SendMsgApi();
        sendMsgApi.mobile = phone;
        showDialog();
        EasyHttp.post(this)
                .api(sendMsgApi)
                .request(new HttpCallback<HttpData<Boolean>>(this) {

                    @Override
                    public void onStart(Call call) {

                    }
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        hideDialog();
                        // A false or missing result from the server shows its message and does not
                        // start the countdown, so the user can ask again at once.
                        if(Boolean.TRUE.equals(data.getData())) {
                            cv_register_countdown.start();
                            ToastUtils.show("发送成功");
                        }else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        // Hides the dialog before the base class handles the error, so a network
                        // failure does not leave the dialog on screen.
                        hideDialog();
                        super.onFail(e);
                    }
                    @Override
                    public void onEnd(Call call) {

                    }

                });
    }
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == cv_register_countdown) {
            // Only the length is checked here: the phone must be exactly 11 characters before a
            // code is requested.
            if(et_register_phone.getText().toString().length()!=11) {
                toast(R.string.common_phone_input_error);
                return;
            }
            sendMsg(et_register_phone.getText().toString());
        } else if (view == btn_login_commit_wechat) {
             // Checks run in the order phone, code, password. The first failing check shows its
             // toast and stops, so the user sees one error at a time.
             if(et_register_phone.getText().toString().length()!=11) {
                toast(R.string.common_phone_input_error);
                return;
            }
            if(TextUtils.isEmpty(et_login_code.getText().toString())) {
                toast("验证码不能为空");
                return;
            }
            if(TextUtils.isEmpty(et_login_password.getText().toString())) {
                toast("密码不能为空");
                return;
            }
            // Closes the keyboard before the dialog appears.
            hideKeyboard(getCurrentFocus());
            ModifyPwdApi modifyPwdApi =new ModifyPwdApi();
            modifyPwdApi.mobile = et_register_phone.getText().toString();
            modifyPwdApi.msg_code = et_login_code.getText().toString();
            modifyPwdApi.password = et_login_password.getText().toString();
            showDialog();
            EasyHttp.post(this)
                    .api(modifyPwdApi)
                    .request(new HttpCallback<HttpData<Object>>(this) {
                        @Override
                        public void onStart(Call call) {

                        }
                        @Override
                        public void onSucceed(HttpData<Object> data) {
                            hideDialog();
                            // The outcome depends on isSuccess, not on the payload. On success all
                            // data stored through MMKVHelper is cleared before HomeActivity opens
                            // and this screen closes.
                            if(data.isSuccess()){
                                MMKVHelper.getKv();
                                MMKVHelper.cleanData();
                                ToastUtils.show("修改成功");
                                startActivity(HomeActivity.class);
                                finish();
                            }else{
                                ToastUtils.show(data.getMessage());
                            }
                        }
                        @Override
                        public void onFail(Exception e) {
                            // Same order as in sendMsg: dialog first, then the base error
                            // handling.
                            hideDialog();
                            super.onFail(e);
                        }
                        @Override
                        public void onEnd(Call call) {

                        }

                    });
        }
    }
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 导航栏颜色不能保护默认黑色
                .navigationBarColor(R.color.white);
    }
    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(View v) {

    }
}
