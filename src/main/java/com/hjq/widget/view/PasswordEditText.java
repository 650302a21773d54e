package com.hjq.widget.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 *    desc   : 密码输入框: its text is hidden as it is typed.
 */
public class PasswordEditText extends ClearEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it replaces any android:inputType from the layout; the class and the
        // variation are both needed.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
