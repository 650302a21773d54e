package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 斜角标签: a text label turned 45 degrees, for a corner of the screen.
 */
public class SlantedTextView extends AppCompatTextView {

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rotates clockwise about the view's centre; the layout box itself is not rotated.
        setRotation(45);
    }
}
