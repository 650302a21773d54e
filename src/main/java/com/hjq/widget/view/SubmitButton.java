package com.hjq.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatButton;

/**
 *    desc   : 提交按钮: {@link #showError(long)} shakes it and shows its text in red for a while.
 */
public class SubmitButton extends AppCompatButton {

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError(long delayMillis) {
        ColorStateList colors = getTextColors();
        setTextColor(Color.RED);
        TranslateAnimation shake = new TranslateAnimation(0, getResources().getDisplayMetrics().density * 8, 0, 0);
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setDuration(400);
        startAnimation(shake);
        postDelayed(() -> setTextColor(colors), delayMillis);
    }
}
