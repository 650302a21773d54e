/*
 * Builds a pick-one menu dialog. setList() inflates one TextView row per element. A row's click
 * dismisses the dialog and then calls the listener with that row's index and element; the cancel
 * row dismisses it and calls onCancel. The listener is read at click time, so setListener may be
 * called before or after setList.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

import java.util.List;

/**
 *    desc   : 菜单选择框: one row per item and a cancel row; a choice closes it and tells the
 *             listener the position and the item.
 */
public final class MenuDialog {

    private MenuDialog() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final LinearLayout mListView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            mListView = findViewById(R.id.ll_menu_list);
            setOnClickListener(R.id.tv_menu_cancel, (dialog, view) -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onCancel(dialog);
                }
            });
        }

        public Builder setList(List<?> data) {
            // Clearing first lets setList be called again without doubling the rows.
            mListView.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                Object item = data.get(i);
                // The lambda can capture only effectively final locals, so each pass takes its own
                // copy of i.
                int position = i;
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.menu_item, mListView, false);
                // Each row shows the element's toString(), or "null" for a null element.
                row.setText(String.valueOf(item));
                row.setOnClickListener(v -> {
                    // The dialog is dismissed first; the listener then receives that same dialog
                    // object.
                    BaseDialog dialog = getDialog();
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onSelected(dialog, position, item);
                    }
                });
                mListView.addView(row);
            }
            return this;
        }

        public Builder setListener(OnListener<?> listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T data);

        void onCancel(BaseDialog dialog);
    }
}
