/*
 * Shows each BannerBean's image URL as a rounded banner page and opens a full-size preview when
 * the page is tapped. onCreateHolder inflates banner_image and rounds its corners. onBindView
 * loads the URL with Glide and attaches a click listener. The listener passes the public activity
 * field to ImagePreviewActivity.start, so the caller has to assign that field before any page is
 * tapped.
 */
package com.hjq.demo.ui.adapter;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.bean.BannerBean;
import com.hjq.demo.ui.activity.ImagePreviewActivity;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<BannerBean, ImageHolder> {

    /**
     * Host handed to ImagePreviewActivity.start on a tap; this class never assigns it.
     */
    public AppActivity activity;

    public ImageNetAdapter(List<BannerBean> datas) {
        super(datas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        //更新banner样式
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        //通过判断设置影音的圆角程度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20);
        }
        return new ImageHolder(imageView);
    }

    /**
     * Glide skips the memory cache but keeps both the source and transformed images on disk (ALL).
     * The same drawable is used while loading and on failure.
     */
    @Override
    public void onBindView(ImageHolder holder, final BannerBean data, int position, int size) {
        //图片加载自己实现
        Glide.with(holder.itemView)
                .load(data.getImgUrl())
                .skipMemoryCache(true)
                .error(R.drawable.img_no_device_banner)
                .placeholder(R.drawable.img_no_device_banner)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

        // The listener is replaced on every bind, so a recycled holder always previews the URL of
        // the item it currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePreviewActivity.start(activity, data.getImgUrl());
            }
        });
    }
}
