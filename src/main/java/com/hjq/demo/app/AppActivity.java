/*
 * Base activity for the app's screens. Subclasses supply the layout id and the initView and
 * initData steps, which run in that order right after the layout is set and the title bar is
 * wired. Three helpers are made lazily and then kept: the TitleBar found in the view tree, the
 * status-bar configuration and the loading dialog. As the HTTP listener, request start and end
 * drive the loading dialog, and a main-looper Handler carries delayed work until onDestroy clears
 * it.
 */
package com.hjq.demo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.ixbevel.dialoglibrary.LoadingDialogUtils;

import java.io.Serializable;

import okhttp3.Call;

/**
 *    desc   : 业务 Activity 基类
 *
 * onCreate runs {@link #initActivity()}: the layout of {@link #getLayoutId()}, the title bar (its
 * left button finishes the screen) and the status bar, then {@link #initView()} and
 * {@link #initData()}. As the listener of its requests it shows the loading dialog while one runs
 * and toasts a failure.
 */
public abstract class AppActivity extends AppCompatActivity
        implements View.OnClickListener, OnTitleBarListener, OnHttpListener<Object> {

    /**
     * Bound to the main looper, so postDelayed work runs on the UI thread; onDestroy drops
     * whatever is still queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    private LoadingDialogUtils mLoadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        setContentView(getLayoutId());
        // The title bar search runs after setContentView because it walks the content view; a
        // layout without a TitleBar gets no listener.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
        initView();
        initData();
    }

    /** The first TitleBar of the layout, or null. */
    public TitleBar getTitleBar() {
        // Only a found TitleBar is cached; a null result is not stored, so a later call searches
        // again.
        if (mTitleBar == null) {
            mTitleBar = findTitleBar(findViewById(android.R.id.content));
        }
        return mTitleBar;
    }

    /**
     * Depth-first with children in index order, so the first TitleBar in that order wins; e.g. one
     * nested inside the first child beats a direct second child.
     */
    static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /** Whether this screen draws its content under a transparent status bar. */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    public ImmersionBar getStatusBarConfig() {
        // Built once on first use; subclasses change it by overriding createStatusBarConfig.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            // Null views are skipped.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button closes the screen by default.
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        toast(getString(id));
    }

    /** Shows the loading dialog; showing it again while it shows keeps the one dialog. */
    public void showDialog() {
        // Nothing is shown on a finishing or destroyed activity, whose window is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // One dialog per activity, made on first use and reused for later requests.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialogUtils(this);
        }
        mLoadingDialog.show();
    }

    /** Hides the loading dialog; harmless when none shows. */
    public void hideDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** A String extra of the starting intent. */
    public String getString(String key) {
        // Gives null when the intent has no such extra.
        return getIntent().getStringExtra(key);
    }

    /** A Serializable extra of the starting intent. */
    public Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            // Flag 0 hides the keyboard with no extra conditions; the view only supplies the
            // window token.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // The toast shows the exception's message as it is.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and pending delayed work is removed before the activity goes, so
        // neither runs against a destroyed window.
        hideDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
