/*
 * Dialog base whose Builder collects a content view, gravity, window animation, click listeners by
 * view id and a key listener, then turns them into one BaseDialog on the first getDialog call.
 * show and any later getDialog call reuse that dialog, so settings changed after it is made no
 * longer apply. setContentView must come before getDialog or findViewById, because both read the
 * inflated view.
 */
package com.hjq.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.hjq.demo.R;

/**
 *    desc   : Dialog 基类
 *
 * Dialogs are made through a {@link Builder}: content layout, gravity, window animation and
 * click listeners by view id.
 */
public class BaseDialog extends AppCompatDialog {

    /** Window animation: scales in and out. */
    public static final int ANIM_SCALE = R.style.ScaleAnimStyle;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
    }

    public interface OnClickListener<V extends View> {
        void onClick(BaseDialog dialog, V view);
    }

    public interface OnKeyListener {
        boolean onKey(BaseDialog dialog, KeyEvent event);
    }

    /**
     * B is the concrete builder subclass, so each setter returns it through an unchecked cast and
     * calls can be chained with the subclass's own methods.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mGravity = Gravity.CENTER;
        private int mAnimStyle;
        private OnKeyListener mOnKeyListener;
        /**
         * Listeners keyed by view id; setting a second listener for the same id replaces the
         * first.
         */
        private final SparseArray<OnClickListener<?>> mClickArray = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public B setContentView(@LayoutRes int id) {
            // A throwaway FrameLayout serves as parent, so the layout root keeps its layout_width
            // and layout_height as layout params, which getDialog passes on; the view is not
            // attached to it.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            return (B) this;
        }

        public View getContentView() {
            return mContentView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return mContentView.findViewById(id);
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setOnClickListener(@IdRes int id, OnClickListener<?> listener) {
            mClickArray.put(id, listener);
            return (B) this;
        }

        public B setOnKeyListener(OnKeyListener listener) {
            mOnKeyListener = listener;
            return (B) this;
        }

        /** The dialog, made on first use. */
        @SuppressWarnings({"rawtypes"})
        public BaseDialog getDialog() {
            // Once the dialog exists, it is returned unchanged.
            if (mDialog != null) {
                return mDialog;
            }
            BaseDialog dialog = new BaseDialog(mContext);
            dialog.setContentView(mContentView, mContentView.getLayoutParams());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(mGravity);
                // A bottom dialog is stretched to full width with wrap-content height; other
                // gravities leave the window size unchanged.
                if (mGravity == Gravity.BOTTOM) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Zero means that no animation was chosen, so the theme's default window animation
                // stays.
                if (mAnimStyle != 0) {
                    window.setWindowAnimations(mAnimStyle);
                }
            }
            for (int i = 0; i < mClickArray.size(); i++) {
                View view = mContentView.findViewById(mClickArray.keyAt(i));
                OnClickListener listener = mClickArray.valueAt(i);
                // Ids that are not found in the content view are skipped without error.
                if (view != null) {
                    view.setOnClickListener(v -> listener.onClick(dialog, v));
                }
            }
            if (mOnKeyListener != null) {
                // Only the KeyEvent is passed on; the key code can be read from it.
                dialog.setOnKeyListener((d, keyCode, event) -> mOnKeyListener.onKey(dialog, event));
            }
            mDialog = dialog;
            return dialog;
        }

        public BaseDialog show() {
            BaseDialog dialog = getDialog();
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            // Does nothing before the dialog exists; the dialog stays cached, so a later show
            // reuses it.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
}
