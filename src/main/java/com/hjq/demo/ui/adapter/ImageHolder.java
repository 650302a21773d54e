/*
 * Wraps a row whose whole view is a single ImageView, exposed through a public field.
 */
package com.hjq.demo.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageHolder(View itemView) {
        super(itemView);
        // The row view itself is cast, so it must be an ImageView or the constructor throws
        // ClassCastException.
        imageView=(ImageView)itemView;
    }
}
