/*
 * Shows a list of image sources as zoomable pages. Each holder inflates image_preview_item, treats
 * its root view as a PhotoView and, on bind, loads the string at that position with GlideApp.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.base.BaseAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;
import com.hjq.demo.http.glide.GlideApp;

/**
 *    desc   : 图片预览 Adapter
 */
public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Inner, non-static holder, so it can reach the adapter's getContext and getItem.
     */
    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final PhotoView mPhotoView;

        private ViewHolder() {
            // The root of image_preview_item must be a PhotoView, or the cast below throws
            // ClassCastException.
            super(R.layout.image_preview_item);
            mPhotoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Uses Glide's default caching, unlike the banner adapters, which skip the memory
            // cache.
            GlideApp.with(getContext())
                    .load(getItem(position))
                    .into(mPhotoView);
        }
    }
}
