package com.hjq.demo.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 带标题栏的 Fragment
 *
 * Its title bar (the first TitleBar of the layout) sits below the status bar; with
 * {@link #isStatusBarEnabled()} the fragment sets the status bar itself whenever it shows.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = AppActivity.findTitleBar(view);
        if (titleBar != null) {
            // Keeps the title bar below the status bar. A layout without a TitleBar is left as it
            // is.
            ImmersionBar.setTitleBar(this, titleBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            // Applied on every resume, so coming back to this fragment sets its status bar again
            // after another page changed it.
            getStatusBarConfig().init();
        }
    }

    /** Whether this fragment sets the status bar itself when it shows. */
    public boolean isStatusBarEnabled() {
        return false;
    }

    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            // Built once and then reused. The dark font is for a light title bar.
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true);
        }
        return mImmersionBar;
    }
}
