/*
 * Adapts PictureSelector's image engine to Glide. Each load starts a Glide request tied to the
 * given context and fills the image view. The preview load also drives the picker's loading
 * indicator through its callback. It shows the indicator before the request and hides it when the
 * request fails or its picture is ready. One lazily made instance is shared by all callers.
 */
package com.hjq.demo.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 *    desc   : PictureSelector 的图片加载引擎, on Glide
 */
public final class GlideEngine implements ImageEngine {

    private static GlideEngine sInstance;

    private GlideEngine() {}

    /**
     * Made on first call with no locking. The engine keeps no state of its own.
     */
    public static GlideEngine createGlideEngine() {
        if (sInstance == null) {
            sInstance = new GlideEngine();
        }
        return sInstance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // A plain load that keeps the view's own scale type, with no crop.
        Glide.with(context).load(url).into(imageView);
    }

    /** The preview page: the picture goes into the image view, with the loading shown meanwhile. */
    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (callback != null) {
            callback.onShowLoading();
        }
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Returning false lets Glide go on as usual and set its error drawable on the
                // target. This listener only hides the indicator.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Returning false lets Glide put the picture into imageView itself.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the whole view and cuts off the edges that do not fit its shape.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
