/*
 * Runs the launch screen: it gates entry on a stored privacy-agreement flag, then checks runtime
 * permissions and opens HomeActivity. When the flag is unset, a privacy dialog appears; agreeing
 * stores the flag and calls enterApp, while declining leads to a second confirmation dialog that
 * can close the app. Once the flag is stored, later launches skip both dialogs. Whatever the
 * permission outcome, the user always reaches HomeActivity; permissions only decide which toast is
 * shown.
 */
package com.hjq.demo.ui.activity;

import android.Manifest;
import android.content.Intent;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.ui.dialog.MessageDialog;
import com.hjq.demo.ui.dialog.PrivateDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.widget.view.SlantedTextView;
import com.luck.picture.lib.tools.SPUtils;

import java.util.List;

/**
 *    desc   : 启动页
 */
public final class SplashActivity extends AppActivity {
    /**
     * Preference key for the agreement flag; both agree buttons write true under it, and nothing
     * shown here clears it.
     */
    public static String isAgree = "isAgree";

    private LottieAnimationView mLottieView;
    private SlantedTextView mDebugView;

    /**
     * Asks for permissions only when some are missing, then forwards to HomeActivity from every
     * callback, so a denial never leaves the user stuck on the splash screen.
     */
    private void enterApp() {

        // 需要动态权限：
        String[] permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        // The check passes only if every listed permission is already granted; otherwise the
        // system request is shown.
        if (XXPermissions.isGranted(SplashActivity.this, permissions)) {
            HomeActivity.start(SplashActivity.this);
        } else {
            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(android.Manifest.permission.CALL_PHONE)
                    .permission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(android.Manifest.permission.CAMERA)
                    .permission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant (all is false) still opens HomeActivity, followed by
                            // a toast saying some permissions were not given.
                            if (!all) {
                                HomeActivity.start(SplashActivity.this);
                                toast("获取部分权限成功，但部分权限未正常授予");
                                return;
                            }

                            HomeActivity.start(SplashActivity.this);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            HomeActivity.start(SplashActivity.this);
                            // never means the system will no longer prompt, so the user is told to
                            // grant permissions by hand.
                            if (never) {
                                toast("请手动授予权限");
                            } else {
                                toast("获取权限失败");
                            }
                        }

                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Without agreement, enterApp is not reached until a button in the dialog stores the flag.
        if (checkUserAgree()) {
            enterApp();
        } else {
            showDialog();
        }
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 隐藏状态栏
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * Returns false when the key was never written, so a first launch always shows the privacy
     * dialog.
     */
    public boolean checkUserAgree() {
        return SPUtils.getInstance().getBoolean(isAgree, false);
    }

    @Override
    protected void initActivity() {
        // Without agreement, super.initActivity is skipped and only the dialog is shown.
        if (checkUserAgree()) {
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                if (intent != null) {
                    // A launcher MAIN intent arriving while this activity is not the task root
                    // means the app's task already exists, so this extra splash closes itself
                    // instead of starting the flow again.
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                        finish();
                        return;
                    }
                }
            }
            super.initActivity();
        } else {
            showDialog();

        }


    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，禁止用户在闪屏页按返回键
    }

    /**
     * Only delegates to the superclass; it adds no cleanup of its own.
     */
    @Override
    @Deprecated
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A second chance for users who declined: confirming stores the flag and enters the app.
     * Cancelling calls finishAffinity, which finishes this activity and those below it in the task
     * that share its affinity.
     */
    public void showReConfirmDialog() {
        new MessageDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("星途仅会将您的信息用于提供服务和改善体验，我们将全力保障您的信息安全，请同意后使用。若您不同意本隐私政策，很遗憾我们将无法为您提供完整的产品和服务")
                .setConfirm("同意并确认使用")
                .setCancel("退出应用")
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        SPUtils.getInstance().put(isAgree, true);
                        enterApp();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        finishAffinity();
                    }
                })
                .show();

    }

    @Override
    public void showDialog() {
        // Cancel leads to showReConfirmDialog rather than exiting directly. The two link callbacks
        // open BrowserNewActivity with 1 or 2 to pick which document is shown.
        PrivateDialog.getInstace().message("")
                .sure("同意")
                .cancle("退出应用")
                .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                    @Override
                    public void cancleClick() {
                        showReConfirmDialog();
                    }

                    @Override
                    public void sureClick() {
                        // The flag must be stored before enterApp, so later launches skip the
                        // dialog even if the app is closed during the permission request.
                        SPUtils.getInstance().put(isAgree, true);
                        enterApp();

                    }

                    @Override
                    public void userClick() {
                        BrowserNewActivity.start(SplashActivity.this, 1);

                    }

                    @Override
                    public void termsClick() {
                        BrowserNewActivity.start(SplashActivity.this, 2);

                    }
                })
                .create(this);
    }
}
