/*
 * Only declares the callback for the soft keyboard opening, with its height, or closing.
 */
package com.hjq.demo.other;

/**
 *    desc   : 软键盘监听
 */
public final class KeyboardWatcher {

    private KeyboardWatcher() {}

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
