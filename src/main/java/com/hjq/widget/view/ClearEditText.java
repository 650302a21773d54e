/*
 * Shows a clear icon in the end compound-drawable slot while the field is focused and holds text,
 * and empties the field when a touch ends over that icon. The text and focus callbacks both
 * recompute the icon through one helper. The touch handler knows the icon is showing by finding
 * that same drawable in the end slot.
 */
package com.hjq.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.hjq.demo.R;

/**
 *    desc   : 带清除按钮的输入框: while it has focus and text, a clear icon shows at its end, and a
 *             tap on it empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.input_delete_ic);
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so without these
        // bounds the icon would have zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = mClearDrawable != null && isFocused() && length() > 0;
        // Index 2 is the end slot; the start, top and bottom drawables are passed back unchanged.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is the icon's width inside the right padding: with width 600, right padding
        // 30 and a 48 px icon, touches at x 522 or more count.
        if (getCompoundDrawablesRelative()[2] == mClearDrawable && mClearDrawable != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every action inside the zone is consumed, so down and move never reach the editor,
            // and only the up clears the text.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
