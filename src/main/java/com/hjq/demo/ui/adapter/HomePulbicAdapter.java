/*
 * Binds published-equipment posts to home_item rows, showing a picture, title, address, time and a
 * price built from price and its type. Tapping the phone icon sends a non-empty contact number to
 * homeFragment.makePhone. callPhone dials a number only when the CALL_PHONE permission is already
 * granted.
 */
package com.hjq.demo.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.ui.fragment.HomeFragment;
import com.hjq.permissions.XXPermissions;

/**
 * 首页公共数据adapter;
 */
 public class HomePulbicAdapter  extends BaseQuickAdapter<RspEquPublishInfo,BaseViewHolder>{
       /**
        * Used by the phone-icon click, so it must be assigned before a row with a contact number
        * is tapped.
        */
       public HomeFragment homeFragment;

      public HomePulbicAdapter(Context context) {
            super(R.layout.home_item);
      }

      @Override
      protected void convert(BaseViewHolder helper, RspEquPublishInfo item) {
            if(item.getImg_list()!=null && item.getImg_list().size()>0) {
                  // This branch uses the memory cache but not the disk cache. The no-device
                  // picture shows while loading and if the load fails.
                  Glide.with(AppApplication.getInstance())
                          .load(item.getImg_list().get(0))
                          .skipMemoryCache(false)
                          .error(R.drawable.img_no_device_square)
                          .placeholder(R.drawable.img_no_device_square)
                          .diskCacheStrategy(DiskCacheStrategy.NONE)
                          .into((ImageView) helper.getView(R.id.img_home_item_icon));
            }else{
                  // With no pictures, item.id is used as the Glide model, with both the memory and
                  // disk caches skipped.
                  Glide.with(AppApplication.getInstance())
                          .load(item.id)
                          .skipMemoryCache(true)
                          .error(R.drawable.img_no_device_square)
                          .placeholder(R.drawable.img_no_device_square)
                          .diskCacheStrategy(DiskCacheStrategy.NONE)
                          .into((ImageView) helper.getView(R.id.img_home_item_icon));
            }
            helper.setText(R.id.tv_public_device_name,item.title);
            helper.setText(R.id.tv_public_address,item.getAddressInfo());
            helper.setText(R.id.tv_public_time,item.create_time);
            // The price and its type description are joined into one string; a price of 50 with
            // the description "day" shows as "¥ 50/day".
            helper.setText(R.id.tv_public_device_price,"¥ "+item.price+"/"+item.getPriceTypeDesc());
            helper.getView(R.id.img_make_phone).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // A null or empty contact_mobile makes the tap do nothing.
                        if(!TextUtils.isEmpty(item.contact_mobile)) {
                              homeFragment.makePhone(item.contact_mobile);
                        }
                  }
            });
      }
      /**
       * 拨打电话，未授予拨号权限时直接返回
       */
      public void callPhone(String phone) {
            // If CALL_PHONE has not been granted, the method returns without starting any intent.
            if (!XXPermissions.isGranted(getContext(), Manifest.permission.CALL_PHONE)) {
                 XXPermissions.getDenied(getContext(),Manifest.permission.CALL_PHONE);
                  return ;
            }
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            // With the permission granted, ACTION_CALL dials "tel:" followed by the number.
            getContext().startActivity(intent);
      }
}
