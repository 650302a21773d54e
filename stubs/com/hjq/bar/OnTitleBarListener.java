package com.hjq.bar;

import android.view.View;

/**
 * Stand-in for the TitleBar library (not served): clicks on the three parts of a {@link TitleBar}.
 */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
