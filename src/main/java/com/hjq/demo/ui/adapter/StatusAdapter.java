/*
 * Adapter whose items are plain strings, each shown as the text of one status_item row. The inner
 * ViewHolder looks up its TextView once when it is created and only sets the text when it is
 * bound.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;

/**
 *    desc   : 显示加载状态的数据适配器
 */
public final class StatusAdapter extends AppAdapter<String> {

    public StatusAdapter(Context context) {
        super(context);
    }

    /**
     * Every view type gets the same holder, since the list uses a single layout.
     */
    @Override
    public StatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<String>.ViewHolder {

        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.status_item);
            mTextView = findViewById(R.id.tv_status_text);
        }

        @Override
        public void onBindView(int position) {
            mTextView.setText(getItem(position));
        }
    }
}
