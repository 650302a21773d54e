package com.hjq.demo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 *    desc   : 可折叠的标题栏布局
 */
public final class XCollapsingToolbarLayout extends FrameLayout {

    /**
     * Only the XML constructor exists, so this layout is built from a layout file.
     */
    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when the bar's scrim shows or hides. */
    public interface OnScrimsListener {
        /**
         * shown is true when the scrim has just appeared and false when it has gone.
         */
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }
}
