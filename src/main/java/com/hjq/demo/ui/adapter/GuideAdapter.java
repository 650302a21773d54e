/*
 * Supplies the guide pages, one per image, filled with three background drawables when the adapter
 * is built. Each page inflates guide_item and shows the image at its position.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;

/**
 *    desc   : 引导页
 */
public final class GuideAdapter extends AppAdapter<Integer> {

    public GuideAdapter(Context context) {
        super(context);

        // The pages appear in the order the items are added: guide_1, then guide_2, then guide_3.
        addItem(R.drawable.guide_1_bg);
        addItem(R.drawable.guide_2_bg);
        addItem(R.drawable.guide_3_bg);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<Integer>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.guide_item);
            // The root view of guide_item is cast to ImageView, so that layout's root must be an
            // ImageView or building the holder throws ClassCastException.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Each item is a drawable resource id, so it is passed straight to setImageResource.
            mImageView.setImageResource(getItem(position));
        }
    }
}
