/*
 * showError turns the text red and plays the shake animation. After delayMillis it puts back the
 * text colors the button had before the call.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;

import com.hjq.demo.R;

/**
 *    desc   : 提交按钮: {@link #showError(long)} shakes it and shows its text in red for a while.
 */
public class SubmitButton extends AppCompatButton {

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError(long delayMillis) {
        // The colors are captured before red is set, so the delayed restore brings back the full
        // state list rather than red.
        ColorStateList colors = getTextColors();
        setTextColor(Color.RED);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
        postDelayed(() -> setTextColor(colors), delayMillis);
    }
}
