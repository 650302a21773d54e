/*
 * Renders each RspEquPublishInfo as an item_public_manager row with a device picture, title, edit
 * time and price with its unit. A tap on the delete icon goes to the activity's del, and a tap on
 * the whole row goes to jumpDetail. For this reason setPublicManagerListActivity must be called
 * before the user can tap any row. Glide is given the application context, so image loads follow
 * the application's lifecycle rather than an activity's.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.ui.activity.PublicManagerListActivity;

public class PublicManagerListAdapter extends BaseQuickAdapter<RspEquPublishInfo, BaseViewHolder> {

    PublicManagerListActivity publicManagerListActivity;

    public void setPublicManagerListActivity(PublicManagerListActivity publicManagerListActivity) {
        this.publicManagerListActivity = publicManagerListActivity;
    }

    public PublicManagerListAdapter(Context context) {
        super(R.layout.item_public_manager);
    }

    @Override
    protected void convert(BaseViewHolder holder, RspEquPublishInfo item) {
        // Only the first image in the list is shown, and a null or empty list falls to the branch
        // below, which uses the same placeholder and error drawable.
        if (item.getImg_list() != null && item.getImg_list().size() > 0) {
            // The memory cache is skipped, so each bind reads again from the disk cache, which
            // DiskCacheStrategy.ALL fills with both the source and the resized image.
            Glide.with(AppApplication.getInstance()).load(item.getImg_list().get(0))
                    .skipMemoryCache(true)
                    .error(R.drawable.img_no_device_square)
                    .placeholder(R.drawable.img_no_device_square)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) holder.getView(R.id.img_device_pic));
        } else {
            Glide.with(AppApplication.getInstance()).load(item.id)
                    .skipMemoryCache(true)
                    .error(R.drawable.img_no_device_square)
                    .placeholder(R.drawable.img_no_device_square)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) holder.getView(R.id.img_device_pic));
        }

        holder.setText(R.id.tv_device_name, item.getTitle());
        holder.setText(R.id.tv_public_time,"编辑于"+ item.getTimeInfo());
        // Price and unit are joined with a slash, e.g. price 200 and unit "day" give "200/day".
        holder.setText(R.id.tv_public_price, item.getPrice() + "/" + item.getPriceTypeDesc());
        // Both listeners are set again on each bind and capture this item, so a recycled row
        // reports the item it now shows.
        holder.getView(R.id.img_manager_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicManagerListActivity.del(item);
            }
        });

        holder.getView(R.id.layout_public_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                publicManagerListActivity.jumpDetail(item);
            }
        });

    }

    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
