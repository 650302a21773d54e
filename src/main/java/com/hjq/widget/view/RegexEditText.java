package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 *    desc   : 限定输入内容的输入框; the layout gives what it takes (android:inputType, android:digits,
 *             android:maxLength).
 */
public class RegexEditText extends ClearEditText {

    /**
     * Adds nothing to ClearEditText; the limits come from the layout attributes alone.
     */
    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
