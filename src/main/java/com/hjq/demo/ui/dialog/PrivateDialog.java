/*
 * Shows a consent dialog that is built fresh on each create() from settings held in one shared
 * instance. message(), sure() and cancle() store texts, and setOnTipItemClickListener() stores the
 * callbacks. create() copies the listener, inflates the layout and turns two phrases of the
 * default text into tappable links. It then applies any custom button texts and shows a dialog
 * that cannot be cancelled. Because the instance is shared, a later create() reuses earlier
 * settings unless they are set again.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

/**
 *    desc   : 用户协议与隐私政策对话框: the agreement text with links to the user agreement and the
 *             privacy policy, and two buttons. It cannot be closed but by a button.
 */
public final class PrivateDialog {

    /**
     * The single shared instance. Its fields outlive each dialog, so values set for one create()
     * carry into the next.
     */
    private static final PrivateDialog INSTANCE = new PrivateDialog();

    private String mMessage;
    private String mSure;
    private String mCancel;
    private OnTipItemClickListener mListener;

    private PrivateDialog() {}

    public static PrivateDialog getInstace() {
        return INSTANCE;
    }

    /** The text shown; an empty one shows the agreement text of the app. */
    public PrivateDialog message(String message) {
        mMessage = message;
        return this;
    }

    public PrivateDialog sure(String text) {
        mSure = text;
        return this;
    }

    public PrivateDialog cancle(String text) {
        mCancel = text;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Shows the dialog. */
    public BaseDialog create(Context context) {
        // Copied to a local so the click lambdas keep the listener that was in effect at create()
        // time, even if it is replaced later.
        OnTipItemClickListener listener = mListener;
        BaseDialog.Builder<?> builder = new BaseDialog.Builder<>(context)
                .setContentView(R.layout.private_dialog)
                .setOnClickListener(R.id.tv_private_sure, (dialog, view) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.sureClick();
                    }
                })
                .setOnClickListener(R.id.tv_private_cancel, (dialog, view) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.cancleClick();
                    }
                });
        TextView messageView = builder.findViewById(R.id.tv_private_message);
        // Links are added only to the app's default text. A custom message is shown as plain text
        // with no tappable phrases.
        if (TextUtils.isEmpty(mMessage)) {
            SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.private_dialog_message));
            link(text, context.getString(R.string.private_user_agreement), () -> {
                if (listener != null) {
                    listener.userClick();
                }
            });
            link(text, context.getString(R.string.private_privacy_policy), () -> {
                if (listener != null) {
                    listener.termsClick();
                }
            });
            messageView.setText(text);
            // LinkMovementMethod routes taps on the TextView to its ClickableSpans; without it the
            // phrases show but do nothing when tapped.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageView.setText(mMessage);
        }
        // A null or empty button text keeps the label from the layout.
        if (!TextUtils.isEmpty(mSure)) {
            ((TextView) builder.findViewById(R.id.tv_private_sure)).setText(mSure);
        }
        if (!TextUtils.isEmpty(mCancel)) {
            ((TextView) builder.findViewById(R.id.tv_private_cancel)).setText(mCancel);
        }
        BaseDialog dialog = builder.getDialog();
        // The dialog is not cancelable, so back presses and outside touches are ignored and only
        // the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static void link(SpannableStringBuilder text, String words, Runnable action) {
        // Only the first occurrence of the phrase becomes a link. If the phrase does not appear in
        // the text at all, the link is skipped.
        int start = text.toString().indexOf(words);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                action.run();
            }
        }, start, start + words.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnTipItemClickListener {

        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }
}
