/*
 * A dialog with two buttons. Each click is passed to the listener given to setDialogListener.
 */
package com.hjq.demo.face.widget;

import android.app.Dialog;
import android.content.Context;

import com.hjq.demo.R;

/**
 * 采集超时 dialog: collect again, or go back.
 */
public class TimeoutDialog extends Dialog {

    private OnTimeoutDialogClickListener mListener;

    public TimeoutDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_face_timeout);
        // The listener is read only when a button is pressed, so setDialogListener must be called
        // before the dialog can be clicked.
        findViewById(R.id.btn_recollect).setOnClickListener(v -> mListener.onRecollect());
        findViewById(R.id.btn_return).setOnClickListener(v -> mListener.onReturn());
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnTimeoutDialogClickListener {

        /** 重新采集 */
        void onRecollect();

        /** 返回 */
        void onReturn();
    }
}
