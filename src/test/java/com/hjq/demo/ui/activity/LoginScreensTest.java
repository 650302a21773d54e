/*
 * Robolectric tests of the login flows against the test server: SMS-code login with its number and
 * consent checks, a password reset by SMS code followed by a password login, and WX login, which
 * creates a user once and reaches the same user again. The tests read login state back through
 * MMKVHelper. Blanking the stored token logs the app out between steps while the account stays on
 * the server.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.GalmeZo.JDD.wxapi.WXEntryActivity;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends AppTestSupport {

    @Test
    public void loginBySmsCodeAfterAShortNumberAndConsentAreRefused() {
        try (ActivityController<LoginByPhoneActivity> c = Robolectric.buildActivity(LoginByPhoneActivity.class).setup()) {
            LoginByPhoneActivity screen = c.get();
            // Seven digits are too short for a mobile number, so the commit is expected to show
            // the number-refusal toast.
            type(screen, R.id.et_register_phone, "1380000");
            type(screen, R.id.et_login_code, "123456");
            screen.findViewById(R.id.btn_login_commit_wechat).performClick();
            waitUntil("the number refused", () -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

            // A full eleven-digit number is needed for the countdown button to send a code.
            type(screen, R.id.et_register_phone, "13800000201");
            screen.findViewById(R.id.cv_register_countdown).performClick();
            // the send's own toast, which would otherwise come after the refusal's
            waitUntil("the SMS code sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
            // The test server keeps the code it issued for each number, so the test types the real
            // code instead of guessing one.
            type(screen, R.id.et_login_code, server.smsCode("13800000201"));
            screen.findViewById(R.id.btn_login_commit_wechat).performClick();
            // The agreement box is still unticked, so the login must be refused even though the
            // number and code are valid, and no login may be stored.
            waitUntil("the login refused", () -> "请阅读并同意用户协议以及隐私政策，才可以登录注册哦".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(MMKVHelper.isLogin());

            ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
            screen.findViewById(R.id.btn_login_commit_wechat).performClick();
            // Ticking the box and sending the same code again succeeds, and the screen finishing
            // marks the login; the stored mobile is checked after the controller is closed.
            waitUntil("the login", screen::isFinishing);
        }
        assertEquals("13800000201", MMKVHelper.getUserInfo().mobile);
    }

    @Test
    public void resetPasswordBySmsCodeThenLoginWithIt() {
        // A first login gives the number an account, and blanking the token then logs the app out,
        // so the reset runs without a session.
        login("13800000202");
        MMKVHelper.getKv().putString(MMKVConfig.token, "");
        try (ActivityController<ModifyPwdActivity> c = Robolectric.buildActivity(ModifyPwdActivity.class).setup()) {
            ModifyPwdActivity screen = c.get();
            type(screen, R.id.et_register_phone, "13800000202");
            screen.findViewById(R.id.cv_register_countdown).performClick();
            // Unlike the login test, this flow has no success toast to wait on, so the test waits
            // until the server has issued a code.
            waitUntil("the SMS code", () -> server.smsCode("13800000202") != null);
            type(screen, R.id.et_login_code, server.smsCode("13800000202"));
            type(screen, R.id.et_login_password, "neu-pass-1");
            screen.findViewById(R.id.btn_login_commit_wechat).performClick();
            waitUntil("the reset", screen::isFinishing);
            // The reset is expected to go on to HomeActivity, which nextStarted checks.
            nextStarted(HomeActivity.class);
        }
        try (ActivityController<LoginByPhoneActivity> c = Robolectric.buildActivity(LoginByPhoneActivity.class).setup()) {
            LoginByPhoneActivity screen = c.get();
            // This switches the screen to password mode, so the password field is used instead of
            // the SMS code.
            screen.findViewById(R.id.tv_pwd_login).performClick();
            type(screen, R.id.et_register_phone, "13800000202");
            type(screen, R.id.et_login_password, "neu-pass-1");
            ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
            screen.findViewById(R.id.btn_login_commit_wechat).performClick();
            waitUntil("the login", screen::isFinishing);
        }
        assertEquals("13800000202", MMKVHelper.getUserInfo().mobile);
    }

    @Test
    public void aFirstWechatLoginCreatesTheUserAndASecondReachesIt() {
        // The first login has a user for the WX code, and its id is kept to compare with the
        // second login.
        wechatLogin();
        assertTrue(MMKVHelper.isLogin());
        String user = MMKVHelper.getUserInfo().id;
        // Blanking the token logs the app out, so the second wechatLogin goes through the whole
        // flow again.
        MMKVHelper.getKv().putString(MMKVConfig.token, "");
        wechatLogin();
        assertTrue(MMKVHelper.isLogin());
        // The same id shows that the second login reached the existing user and did not create
        // another.
        assertEquals(user, MMKVHelper.getUserInfo().id);
    }

    /** Logs in with the WeChat button, the WeChat screen answering with its authorisation code. */
    private static void wechatLogin() {
        try (ActivityController<LoginByPhoneActivity> c = Robolectric.buildActivity(LoginByPhoneActivity.class).setup()) {
            LoginByPhoneActivity screen = c.get();
            screen.findViewById(R.id.img_wechat_login).performClick();
            // The button starts the WX entry activity for a result, and Robolectric does not run
            // it, so the test builds it by hand from the same intent.
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class, request.intent).setup().get();
            // The entry activity's result code and intent are fed back to the login screen as if
            // the system had delivered them, and that starts the login.
            shadowOf(screen).receiveResult(request.intent, shadowOf(wechat).getResultCode(), shadowOf(wechat).getResultIntent());
            waitUntil("the login", screen::isFinishing);
        }
    }

    /**
     * Sets a field's text directly, without key events.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
