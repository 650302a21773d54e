/*
 * Hosts the main screen: a ViewPager with four fragments (home, public, order, mine) and a bottom
 * RecyclerView navigation whose four items use the same indices. Every tab except index 0 needs a
 * login. switchFragment handles launch intents and restored state, onNavigationItemSelected
 * handles taps, and both send a logged-out user to LoginByPhoneActivity instead of switching.
 * Start-up also checks for an app update, and helper requests fetch user info and OSS credentials
 * into MMKV storage. Back has to be pressed twice before the task is sent to the background and
 * all activities are finished.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.utils.Logger;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.http.api.AppUpdateApi;
import com.hjq.demo.http.api.GetUserInfoApi;
import com.hjq.demo.http.api.OssGetApi;
import com.hjq.demo.http.bean.AppUpdateBean;
import com.hjq.demo.http.bean.RspOssBean;
import com.hjq.demo.http.bean.RspUserInfoDetail;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.other.DoubleClickHelper;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.ui.adapter.NavigationAdapter;
import com.hjq.demo.ui.dialog.MessageDialog;
import com.hjq.demo.ui.fragment.HomeFragment;
import com.hjq.demo.ui.fragment.MineFragment;
import com.hjq.demo.ui.fragment.OrderFragment;
import com.hjq.demo.ui.fragment.PublicFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 *    desc   : 首页界面
 */
public final class HomeActivity extends AppActivity implements NavigationAdapter.OnNavigationListener{

    /**
     * This key is used in the launch intent and holds the fragment class to show. The index key
     * below is used only in the saved instance state.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";

    /**
     * Opens on the home tab.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        // A context that is not an Activity has no task to start the activity into, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager mViewPager;
    private RecyclerView mNavigationView;

    private NavigationAdapter mNavigationAdapter;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);

        // Items are added in the same order as the pager's fragments in initData, because a
        // navigation position is used directly as a pager index.
        mNavigationAdapter = new NavigationAdapter(this);
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_index),
                ContextCompat.getDrawable(this, R.drawable.home_home_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_found),
                ContextCompat.getDrawable(this, R.drawable.home_found_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_message),
                ContextCompat.getDrawable(this, R.drawable.home_message_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_me),
                ContextCompat.getDrawable(this, R.drawable.home_me_selector)));
        mNavigationAdapter.setOnNavigationListener(this);
        mNavigationView.setAdapter(mNavigationAdapter);

        // The update check runs from initView, so it repeats every time this activity is created,
        // including recreation.
        checkVersionUpdate();
    }

    @Override
    protected boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return true;
    }

    @Override
    protected void initData() {
        AppApplication.getInstance().startLoate();
        // This order defines the indices 0 to 3 that switchFragment, onNavigationItemSelected and
        // the saved state all use.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(PublicFragment.newInstance());
        mPagerAdapter.addFragment(OrderFragment.newInstance());
        mPagerAdapter.addFragment(MineFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // Passing the launch intent through onNewIntent means the first tab shown comes from the
        // same fragment-class extra as later intents.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // The extra's class is mapped to its pager position. switchFragment ignores -1, so a class
        // that maps to -1 leaves the current tab as it is.
        switchFragment(mPagerAdapter.getFragmentIndex((Class<? extends AppFragment<?>>)
                getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity goes back to the same tab through
        // onRestoreInstanceState.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored index still goes through the login check in switchFragment.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    private void switchFragment(int fragmentIndex) {
        if (fragmentIndex == -1) {
            return;
        }

        // Only the four known indices take effect; any other value is ignored.
        if (fragmentIndex == 0 || fragmentIndex == 1 || fragmentIndex == 2 || fragmentIndex == 3) {

            // Index 0 is always allowed. For example, index 3 with no login shows a toast, opens
            // LoginByPhoneActivity and leaves both the pager and the navigation unchanged.
            if (fragmentIndex != 0) {
                // 如果没有登录就直接拦截
                if (MMKVHelper.isLogin() == false) {
                    ToastUtils.show("请先登录");
                    startActivity(LoginByPhoneActivity.class);
                    return;
                }
            }

            mViewPager.setCurrentItem(fragmentIndex);
            // The navigation selection is updated here by hand. On a tap, the adapter moves it
            // itself when onNavigationItemSelected returns true.
            mNavigationAdapter.setSelectedPosition(fragmentIndex);
        }
    }

    /**
     * {@link NavigationAdapter.OnNavigationListener}
     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        // Returning false, either for a logged-out tap or for an unknown position, keeps the
        // navigation highlight where it was.
        if (position == 0 || position == 1 || position == 2 || position == 3) {

            if (position != 0) {
                // 如果没有登录就直接拦截
                if (MMKVHelper.isLogin() == false) {
                    ToastUtils.show("请先登录");
                    startActivity(LoginByPhoneActivity.class);
                    return false;
                }
            }

            mViewPager.setCurrentItem(position);
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint. A second press that DoubleClickHelper judges
        // close enough to the first one goes on to leave.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }

        // 将任务移到后台
        moveTaskToBack(false);
        // Activities are finished 300 ms after the task is moved to the background, not at once.
        postDelayed(() -> {
            // 销毁掉所有的界面
            ActivityManager.getInstance().finishAllActivities();
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapters and the listener drops the references they hold between the views,
        // the fragments and this destroyed activity.
        mViewPager.setAdapter(null);
        mNavigationView.setAdapter(null);
        mNavigationAdapter.setOnNavigationListener(null);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Does nothing when logged out. On success the user detail is stored as JSON under
        // MMKVConfig.userinfo, and a null response is ignored.
        if (MMKVHelper.isLogin() == false) {
            return;
        }

        GetUserInfoApi api = new GetUserInfoApi();
        showDialog();
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<RspUserInfoDetail>>(this) {
                    @Override
                    public void onSucceed(HttpData<RspUserInfoDetail> data) {
                        hideDialog();
                        if (data != null) {
                            if (data.isSuccess()) {
                                RspUserInfoDetail rspUserInfoDetail = data.getData();
                                Gson gson = new Gson();
                                MMKVHelper.getKv().putString(MMKVConfig.userinfo, gson.toJson(rspUserInfoDetail));
                            } else {
                                ToastUtils.show(data.getMessage());
                            }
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    public String getFormatTime() {
        // Returns the current time in the default time zone, formatted as yyyy-MM-dd HH:mm:ss.
        // getOssConfigInfo uses it for logging and as the stored timestamp.
        Date date = new Date();
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    //获取OSS配置文件
    public void getOssConfigInfo() {
        if (MMKVHelper.isLogin() == false) {
            return;
        }
        //获取状态
        String expirationTime = MMKVHelper.getKv().getString(MMKVConfig.osskeyExpiration, "");
        String currentTime = getFormatTime();
        Logger.debug("expirationTime--->" + expirationTime);
        Logger.debug("currentTime--->" + currentTime);

        OssGetApi api = new OssGetApi();
        showDialog();
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<RspOssBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<RspOssBean> data) {
                        hideDialog();
                        if (data.isSuccess()) {
                            RspOssBean ossBean = data.getData();

                            // The credentials come from the nested assumeRoleResponse. Each value
                            // is written to MMKV under its own key, and the region is stored as
                            // the endpoint.
                            RspOssBean.Credentials credentials = ossBean.assumeRoleResponse.credentials;

                            MMKVHelper.getKv().putString(MMKVConfig.osskeyId, credentials.accessKeyId);
                            MMKVHelper.getKv().putString(MMKVConfig.osskeySecret, credentials.accessKeySecret);
                            MMKVHelper.getKv().putString(MMKVConfig.osskeyEndpoint, ossBean.region);
                            MMKVHelper.getKv().putString(MMKVConfig.osskeyBucketName, ossBean.bucket);
                            // The value stored under osskeyExpiration is the time of this fetch
                            // from getFormatTime, not a value taken from the response.
                            MMKVHelper.getKv().putString(MMKVConfig.osskeyExpiration, getFormatTime());
                            MMKVHelper.getKv().putString(MMKVConfig.ossStsToken, credentials.securityToken);


                        } else {
                            ToastUtils.show(data.getMessage());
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
     * Asks the server for the newest version; when it is above this app's, a dialog shows what is
     * new and opens the download address. A forced update (is_force 1) cannot be put off.
     */
    public void checkVersionUpdate() {
        EasyHttp.get(this)
                .api(new AppUpdateApi())
                .request(new HttpCallback<HttpData<AppUpdateBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AppUpdateBean> data) {
                        // If this app's version name cannot be read, or the update body is absent,
                        // no dialog is shown.
                        AppUpdateBean update = data.getData();
                        String current;
                        try {
                            current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            return;
                        }
                        if (update == null || !isNewerVersion(update.version, current)) {
                            return;
                        }
                        MessageDialog.Builder builder = new MessageDialog.Builder(HomeActivity.this)
                                .setTitle(getString(R.string.update_title) + " " + update.version)
                                .setMessage(update.content)
                                .setConfirm(getString(R.string.update_confirm))
                                .setCancel(getString(R.string.update_cancel))
                                .setListener(new MessageDialog.OnListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        // Confirm hands update.url to whatever app can view it.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)));
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                    }
                                });
                        // For a forced update the cancel button is hidden and setCancelable(false)
                        // is passed, so confirm is the only way to act on the dialog.
                        if (update.is_force == 1) {
                            builder.findViewById(R.id.tv_message_cancel).setVisibility(View.GONE);
                        }
                        builder.show().setCancelable(update.is_force != 1);
                    }
                });
    }

    /** Whether the dotted version is above the other, part by part as numbers (1.10 above 1.9). */
    private static boolean isNewerVersion(String version, String than) {
        // String.valueOf turns a null version into the text null, which has no digits and so
        // counts as 0.
        String[] a = String.valueOf(version).split("\\.");
        String[] b = String.valueOf(than).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Non-digits are stripped from each part, and the leading 0 makes an empty part parse
            // as 0. A missing part also counts as 0, so 2.0 against 2 compares 2=2, then 0=0, and
            // returns false.
            int x = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                // The first unequal part decides the result. For 1.10 against 1.9, the parts give
                // 1=1 and then 10>9, so the result is true.
                return x > y;
            }
        }
        // Equal versions do not count as newer.
        return false;
    }

}
