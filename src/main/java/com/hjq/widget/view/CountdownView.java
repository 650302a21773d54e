/*
 * start() saves the current label, disables the view and runs the first tick. run() then reposts
 * itself each second until the count reaches zero, and then puts the saved label back.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 验证码倒计时: after {@link #start()} it counts 60 seconds down and cannot be clicked;
 *             then its own text comes back.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence mRecordText;
    private int mCurrentSecond;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The label is saved only when none is held, so a restart mid-count keeps the real label
        // instead of a seconds text.
        if (mRecordText == null) {
            mRecordText = getText();
        }
        removeCallbacks(this);
        setEnabled(false);
        mCurrentSecond = TOTAL_SECONDS;
        run();
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            setText(mRecordText);
            mRecordText = null;
            setEnabled(true);
        } else {
            // Post-decrement shows 60 first, so the labels run from 60 down to 1 before the
            // restore.
            setText(mCurrentSecond-- + " 秒");
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
