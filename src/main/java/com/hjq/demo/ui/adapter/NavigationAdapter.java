/*
 * Adapter for the bottom tab bar. Each MenuItem supplies an icon and a label, and
 * mSelectedPosition marks which row is drawn selected. A tap on a different row asks the
 * OnNavigationListener, and only a true answer moves the selection through setSelectedPosition().
 * That call rebinds every row, so both the old and the new tab redraw.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;

/**
 *    desc   : 底部导航栏适配器: one item per tab (icon and text); a tap asks the listener, and
 *             the selection moves only when it accepts.
 */
public final class NavigationAdapter extends AppAdapter<NavigationAdapter.MenuItem> {

    /**
     * Index of the selected tab; it starts at 0, the first item.
     */
    private int mSelectedPosition;
    private OnNavigationListener mListener;

    public NavigationAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Selecting a tab from code through this method does not consult the listener.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mListener = listener;
    }

    private final class ViewHolder extends AppAdapter<MenuItem>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder() {
            super(R.layout.home_navigation_item);
            mIconView = findViewById(R.id.iv_home_navigation_icon);
            mTitleView = findViewById(R.id.tv_home_navigation_title);
            getItemView().setOnClickListener(view -> {
                int position = getAdapterPosition();
                // A tap on the tab that is already selected, or on any tab while no listener is
                // set, changes nothing.
                if (position != mSelectedPosition && mListener != null
                        && mListener.onNavigationItemSelected(position)) {
                    setSelectedPosition(position);
                }
            });
        }

        @Override
        public void onBindView(int position) {
            MenuItem item = getItem(position);
            mIconView.setImageDrawable(item.getDrawable());
            mTitleView.setText(item.getText());
            // The selected flag is what the item layout can style on. Every other row is cleared
            // here, so only one row shows as selected.
            getItemView().setSelected(position == mSelectedPosition);
        }
    }

    public static final class MenuItem {

        private final String mText;
        private final Drawable mDrawable;

        public MenuItem(String text, Drawable drawable) {
            mText = text;
            mDrawable = drawable;
        }

        public String getText() {
            return mText;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public interface OnNavigationListener {

        /** Returns false to refuse the selection. */
        boolean onNavigationItemSelected(int position);
    }
}
