/*
 * Banner adapter whose items are plain image URL strings, shown as rounded pages. A tap on a page
 * opens a preview of that URL. onCreateHolder inflates and rounds the view. onBindView loads the
 * URL and sets the tap listener, which uses the public activity field.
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
import com.hjq.demo.ui.activity.ImagePreviewActivity;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageNetNewAdapter extends BannerAdapter<String, ImageHolder> {

    /**
     * Passed to ImagePreviewActivity.start; the caller must assign it before a page is tapped.
     */
    public AppActivity activity;

    public ImageNetNewAdapter(List<String> datas) {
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
     * Unlike ImageNetAdapter, no placeholder or error drawable is set, and only the original
     * downloaded data is cached on disk (DATA).
     */
    @Override
    public void onBindView(ImageHolder holder, final String data, int position, int size) {
        //图片加载自己实现
        Glide.with(holder.itemView)
                .load(data)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.imageView);

        // The listener is rebound each time, so the URL it captures always matches the shown item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePreviewActivity.start(activity, data);
            }
        });
    }
}
