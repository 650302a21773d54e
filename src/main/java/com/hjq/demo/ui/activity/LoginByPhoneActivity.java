/*
 * Signs a user in by SMS code, by phone and password, or by WeChat authorization, then loads the
 * account profile and closes. Clicks go through onClick. The text of tv_pwd_login decides which
 * fields are shown and which login request the commit button sends. Each successful login stores
 * the returned token, rebuilds the HTTP client and calls getUserInfo, which saves the profile as
 * JSON, posts an EventBus message and finishes. WeChat login goes through UmengClient, whose
 * result arrives via onActivityResult and the OnLoginListener callbacks, while keyboard callbacks
 * slide the form and shrink the logo.
 */
package com.hjq.demo.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.demo.R;
import com.hjq.demo.aop.Log;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.GetUserInfoApi;
import com.hjq.demo.http.api.PhoneMsgLoginApi;
import com.hjq.demo.http.api.PhonePwdLoginApi;
import com.hjq.demo.http.api.SendMsgApi;
import com.hjq.demo.http.api.WechatLoginApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.bean.RspUserInfoDetail;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.InputTextManager;
import com.hjq.demo.other.KeyboardWatcher;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.umeng.Platform;
import com.hjq.umeng.UmengClient;
import com.hjq.umeng.UmengLogin;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.PasswordEditText;
import com.hjq.widget.view.SubmitButton;
import com.tencent.mmkv.MMKV;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 手机验证码登录界面
 */
public final class LoginByPhoneActivity extends AppActivity
        implements UmengLogin.OnLoginListener,
                   KeyboardWatcher.SoftKeyboardStateListener,
                   TextView.OnEditorActionListener {

    /**
     * Extra keys written by start() and read back in initData(), so both places must use the same
     * constants.
     */
    private static final String INTENT_KEY_IN_PHONE = "phone";
    private static final String INTENT_KEY_IN_PASSWORD = "password";

    /**
     * Opens the screen with a phone number and password to prefill; either may be null, and is
     * then passed to the intent as is.
     */
    @Log
    public static void start(Context context, String phone, String password) {
        Intent intent = new Intent(context, LoginByPhoneActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        intent.putExtra(INTENT_KEY_IN_PASSWORD, password);

        // Android needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity (for example an
        // Application or Service context), or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Logo 缩放比例 */
    private final float mLogoScale = 0.8f;
    /** 动画时间 */
    private final int mAnimTime = 300;

    /**
     * Only the two phone login paths check whether this box is ticked; sending a code and the
     * WeChat path do not.
     */
    CheckBox cb_agree;
    private ImageView mLogoView;
    private ViewGroup mBodyLayout;
    private EditText mPhoneView;
    private SubmitButton mCommitView;
    ClearEditText et_login_code;
    PasswordEditText et_login_password;
    /**
     * Its label text doubles as the mode state: "使用密码登录" means the SMS-code mode is showing, and
     * any other text means password mode. onClick both reads and flips it.
     */
    TextView tv_pwd_login;
    private View mForgetView;
    CountdownView cv_register_countdown;
    private View layout_user_rule;
    private ImageView img_wechat_login;
    private TextView tv_close_winodw; //关闭当前页

    @Override
    protected int getLayoutId() {
        return R.layout.login_by_phone_activity;
    }

    @Override
    protected void initView() {
        cb_agree = findViewById(R.id.cb_agree);
        et_login_code = findViewById(R.id.et_login_code);
        et_login_password = findViewById(R.id.et_login_password);
        cv_register_countdown = findViewById(R.id.cv_register_countdown);
        layout_user_rule = findViewById(R.id.layout_user_rule);
        tv_close_winodw =findViewById(R.id.tv_close_winodw);

        mLogoView = findViewById(R.id.iv_login_logo);
        mBodyLayout = findViewById(R.id.ll_login_body);
        mPhoneView = findViewById(R.id.et_register_phone);
        tv_pwd_login=findViewById(R.id.tv_pwd_login);

        mForgetView = findViewById(R.id.tv_forget_pwd);
        mCommitView = findViewById(R.id.btn_login_commit_wechat);
        img_wechat_login = findViewById(R.id.img_wechat_login);

        setOnClickListener(
                findViewById(R.id.tv_private_control),
                findViewById(R.id.tv_user_control),
                img_wechat_login,
                tv_pwd_login,
                layout_user_rule,
                tv_close_winodw,
                cv_register_countdown,
                mForgetView,
                mCommitView);

        // Starts in SMS-code mode, so the commit button is tied to the phone field and the code
        // field; onClick rebuilds this binding on each mode switch.
        InputTextManager.with(this)
                .addView(mPhoneView)
                .addView(et_login_code)
                .setMain(mCommitView)
                .build();
    }

    @Override
    protected void initData() {
    // Looks values up by the same keys start() writes; the password goes into a field that stays
    // hidden until the user switches to password mode.
    mPhoneView.setText(getString(INTENT_KEY_IN_PHONE));
    et_login_password.setText(getString(INTENT_KEY_IN_PASSWORD));
    }

    /** 验证码登录 */
    private void loginByPhoneCode(String mobile, String msg_code,String open_id) {
        // Checked before any request or dialog, so an unticked box only shows a toast and leaves
        // the screen unchanged.
        if(!cb_agree.isChecked()){
            ToastUtils.show("请阅读并同意用户协议以及隐私政策，才可以登录注册哦");
            return;
        }
        PhoneMsgLoginApi api = new PhoneMsgLoginApi();
        api.mobile = mobile;
        api.msg_code=msg_code;
        // onClick always passes an empty string here.
        api.open_id=open_id;
        // The loading dialog is shown by hand, so each callback path (success or fail) must call
        // hideDialog or it stays on screen.
        showDialog();

        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        // A response can arrive in onSucceed yet carry a failure flag; in that
                        // case only the server message is shown.
                        if (data.isSuccess()) {
                            String token = data.getData();
                            MMKV.defaultMMKV().putString(MMKVConfig.token, token);
                            // Runs after the token write and before getUserInfo, so the profile
                            // request goes out through the rebuilt client.
                            AppApplication.getInstance().rebuildOKhttp();
                            getUserInfo();
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        super.onFail(e);
                    }

                    // Left empty; dialog handling is done by the explicit showDialog/hideDialog
                    // calls instead.
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }

    /**密码登录*/
    private void loginByPhonePwd(String mobile, String password) {
        if(!cb_agree.isChecked()){
            ToastUtils.show("请阅读并同意用户协议以及隐私政策，才可以登录注册哦");
            return;
        }
        // Same flow as loginByPhoneCode, but it sends the password instead of a code and has no
        // open_id.
        PhonePwdLoginApi api = new PhonePwdLoginApi();
        api.mobile = mobile;
        api.password=password;
        showDialog();
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        if (data.isSuccess()) {
                            String token = data.getData();
                            MMKV.defaultMMKV().putString(MMKVConfig.token, token);
                            AppApplication.getInstance().rebuildOKhttp();
                            getUserInfo();
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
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
     * 微信授权登录
     */
    private void loginByWechat(String code) {
        // The code is the token from Umeng's WeChat login result, passed in from
        // onSucceed(Platform, LoginData).
        WechatLoginApi api = new WechatLoginApi();
        api.code = code;
        showDialog();
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        // This path treats any non-empty data string as success instead of
                        // checking isSuccess, and stores the token through MMKVHelper.
                        if (!TextUtils.isEmpty(data.getData())) {
                            String token = data.getData();
                            MMKVHelper.getKv().putString(MMKVConfig.token, token);
                            AppApplication.getInstance().rebuildOKhttp();
                            getUserInfo();
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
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

    /** 发送验证码 */
    private void sendMsg(String mobile) {
        SendMsgApi api = new SendMsgApi();
        api.mobile = mobile;
        showDialog();
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Boolean>>(this) {

                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        hideDialog();
                        // Boolean.TRUE.equals treats a null payload the same as false, so a
                        // missing value shows the message instead of throwing on unboxing.
                        if (Boolean.TRUE.equals(data.getData())) {
                            // The countdown starts only after the server confirms the send, which
                            // blocks repeat sends while it runs.
                            cv_register_countdown.start();
                            cv_register_countdown.setTextColor(getResources().getColor(R.color.black));
                            ToastUtils.show("发送成功");
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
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

    @SingleClick
    @Override
    public void onClick(View view) {
        // The forget and close branches return at once. The later checks are independent ifs, and
        // each matches at most one view.
        if (view == mForgetView) {
            startActivity(ModifyPwdActivity.class);
            return;
        }
        if(tv_close_winodw==view){
            Intent intent = new Intent(this, HomeActivity.class);
            // Opens HomeActivity and then finishes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        if (R.id.tv_private_control == view.getId()) {
            BrowserNewActivity.start(this,2);
        }
        if (R.id.tv_user_control == view.getId()) {
            BrowserNewActivity.start(this,1);
        }
        if (img_wechat_login == view) {
            UmengClient.login(this, Platform.WECHAT, this);
        }
        if (tv_pwd_login==view) {
            // Switching to password mode hides the countdown and the code field and shows the
            // password field; the else branch reverses every change.
            if("使用密码登录".equals(tv_pwd_login.getText().toString())){
                tv_pwd_login.setText("使用手机登录");
                cv_register_countdown.setVisibility(View.GONE);
                et_login_password.setVisibility(View.VISIBLE);
                et_login_password.setHint("请输入密码");
                et_login_code.setVisibility(View.GONE);
                // Rebinds the commit button to the field now visible, so its state follows the
                // phone field plus whichever second field is in use.
                InputTextManager.with(this)
                        .addView(mPhoneView)
                        .addView(et_login_password)
                        .setMain(mCommitView)
                        .build();
            }else{
                tv_pwd_login.setText("使用密码登录");
                cv_register_countdown.setVisibility(View.VISIBLE);
                et_login_code.setVisibility(View.VISIBLE);
                et_login_code.setHint("请输入验证码");
                et_login_password.setVisibility(View.GONE);

                InputTextManager.with(this)
                        .addView(mPhoneView)
                        .addView(et_login_code)
                        .setMain(mCommitView)
                        .build();
            }


        }
        if(view==cv_register_countdown){
            // The length must be exactly 11 characters; for example, a 10-character "1380013800"
            // is rejected and no request is sent.
            if (mPhoneView.getText().toString().length() != 11) {
                toast(R.string.common_phone_input_error);
                return;
            }else{
                sendMsg(mPhoneView.getText().toString());
            }
        }

        if (view == mCommitView) {
            // Same 11-character rule as the code request. On failure the field shakes, the button
            // shows its error state for 3000 ms, and a toast appears.
            if (mPhoneView.getText().toString().length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mCommitView.showError(3000);
                // 提示错误
                toast(R.string.common_phone_input_error);
                return;
            }
            // The keyboard is hidden before the request, which also triggers onSoftKeyboardClosed
            // and slides the form back.
            hideKeyboard(getCurrentFocus());
            // Compares the label text to choose the mode: the SMS-code request runs while the
            // label still offers password login.
            if(tv_pwd_login.getText().toString().equals("使用密码登录")){
                loginByPhoneCode(mPhoneView.getText().toString(),et_login_code.getText().toString(),"");
            }else{
                loginByPhonePwd(mPhoneView.getText().toString(),et_login_password.getText().toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's login flow returns through this activity result, so it must be forwarded for the
        // OnLoginListener callbacks to fire.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    // 第三方登录回调监听
    @Override
    public void onSucceed(Platform platform, UmengLogin.LoginData data) {
        // The third-party callback can come after the screen has begun closing; in that case no
        // request or dialog is started.
        if (!isFinishing() && !isDestroyed()) {
            loginByWechat(data.getToken());
        }
    }

    @Override
    public void onError(Platform platform, Throwable t) {
        // Only a toast is shown; no request is sent and the form stays as it is.
        toast("第三方登录出错：" + t.getMessage());
    }


    public void getUserInfo() {
        GetUserInfoApi api = new GetUserInfoApi();
        showDialog();
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<RspUserInfoDetail>>(this) {
                    @Override
                    public void onSucceed(HttpData<RspUserInfoDetail> data) {
                        hideDialog();
                        // A null response only hides the dialog and shows nothing.
                        if (data != null) {
                            if(data.isSuccess()){
                                RspUserInfoDetail userInfo = data.getData();
                                // The profile is stored as a JSON string under
                                // MMKVConfig.userinfo, so readers must parse it back with the same
                                // class.
                                Gson gson = new Gson();
                                MMKVHelper.getKv().putString(MMKVConfig.userinfo, gson.toJson(userInfo));
                                ToastUtils.show("登录成功");
                                MessageWrap<String> messagewrap= new MessageWrap<>();
                                messagewrap.message = "1111";
                                // The message is posted before finish(), so any subscribers get it
                                // while this screen is still alive.
                                EventBus.getDefault().post(messagewrap);

                                finish();
                            }else{
                                ToastUtils.show(data.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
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

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // 执行位移动画
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mBodyLayout,"translationY",
                0, -mCommitView.getHeight());
        translationAnimator.setDuration(mAnimTime);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.start();

        // 执行缩放动画
        mLogoView.setPivotX(mLogoView.getWidth() / 2f);
        mLogoView.setPivotY(mLogoView.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mLogoView, "scaleX",
                1, mLogoScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mLogoView, "scaleY",
                1, mLogoScale);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mLogoView, "translationY",
                0, -mCommitView.getHeight());

        // All three logo animators run together over mAnimTime.
        animatorSet.play(translationYAnimator).with(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(mAnimTime);
        animatorSet.start();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // 执行位移动画
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mBodyLayout,
                "translationY", mBodyLayout.getTranslationY(), 0f);
        translationAnimator.setDuration(mAnimTime);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.start();

        // If the logo never moved, there is nothing to undo and the scale animation is skipped;
        // the form slide above still runs.
        if (mLogoView.getTranslationY() == 0) {
            return;
        }

        // 执行缩放动画
        mLogoView.setPivotX(mLogoView.getWidth() / 2f);
        mLogoView.setPivotY(mLogoView.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mLogoView, "scaleX",
                mLogoScale, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mLogoView, "scaleY",
                mLogoScale, 1f);
        // Reverses the open animation: scale goes from mLogoScale back to 1 and translation goes
        // from its current value to 0.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mLogoView, "translationY",
                mLogoView.getTranslationY(), 0f);

        animatorSet.play(translationYAnimator).with(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(mAnimTime);
        animatorSet.start();
    }

    /**
     * {@link TextView.OnEditorActionListener}
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter pressed as "done" acts like tapping the commit button, but only when the button is
        // enabled; returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_DONE && mCommitView.isEnabled()) {
            onClick(mCommitView);
            return true;
        }
        return false;
    }

    /**
     * Left empty, so the title bar's right action does nothing on this screen.
     */
    @Override
    public void onRightClick(View view) {

    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Keeps the base status bar settings and only sets the navigation bar to white.
        return super.createStatusBarConfig()
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white);
    }
}
