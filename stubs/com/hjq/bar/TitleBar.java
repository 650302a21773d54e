/*
 * A plain FrameLayout of three TextViews stands in for the bar here; only app:title and
 * app:rightTitle are read from XML and the left side always shows a fixed back text, whereas the
 * TitleBar library itself also reads attributes such as a left title and left or right icons.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the TitleBar library (not served): a bar with a back button on the left, a title in
 * the middle (XML: app:title) and an optional text on the right (XML: app:rightTitle); clicks go to
 * the listener.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(padding * 4);
        mLeftView = addPart(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = addPart(Gravity.CENTER, padding);
        mRightView = addPart(Gravity.END | Gravity.CENTER_VERTICAL, padding);
        mLeftView.setText("‹ 返回");
        mTitleView.setTextSize(18);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {androidx.appcompat.R.attr.title});
        mTitleView.setText(a.getText(0));
        a.recycle();
        a = context.obtainStyledAttributes(attrs, new int[] {com.hjq.demo.R.attr.rightTitle});
        mRightView.setText(a.getText(0));
        a.recycle();
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
    }

    private TextView addPart(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(0xFF333333);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setRightTitle(CharSequence text) {
        mRightView.setText(text);
    }

    public void setLeftIcon(int id) {
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0);
    }

    public View getLeftView() {
        return mLeftView;
    }

    public View getRightView() {
        return mRightView;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }
}
