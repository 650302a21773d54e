/*
 * Binds the user's own devices to item_device_manager rows, showing a picture, name, brand and an
 * audit-status tip. Monitor, locate, delete and edit taps are passed to the
 * DeviceManagerListActivity set through setDeviceManagerListActivity. While a device is under
 * review, delete and edit are refused with a toast. Until the activity is set, the taps do
 * nothing.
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
import com.hjq.demo.http.bean.RspUserEquipment;
import com.hjq.demo.ui.activity.DeviceManagerListActivity;
import com.hjq.toast.ToastUtils;

public class DeviceManagerListAdapter extends BaseQuickAdapter<RspUserEquipment,BaseViewHolder> {
    /**
     * Not read anywhere in this adapter; the monitor and locate buttons are shown whatever its
     * value.
     */
    public boolean showLoacateInfo=true;
    /**
     * Receives the row actions. It stays null until setDeviceManagerListActivity is called, and
     * each click checks for that.
     */
    DeviceManagerListActivity deviceManagerListActivity;
   public DeviceManagerListAdapter(Context context) {
        super(R.layout.item_device_manager);
   }
   public void setDeviceManagerListActivity(DeviceManagerListActivity deviceManagerListActivity){
          this.deviceManagerListActivity=deviceManagerListActivity;
   }

    @Override
    protected void convert(BaseViewHolder helper, RspUserEquipment item) {
          // Only the first image is shown. With no images the row goes back to the no-device
          // picture, so a recycled row does not keep the previous device's picture.
          if(item.equ_imgs!=null && item.equ_imgs.size()>0) {
             // With caching off, the picture is downloaded again on every bind. The no-device
             // picture shows while loading and again if the load fails.
             Glide.with(AppApplication.getInstance())
                     .load(item.equ_imgs.get(0))
                     .skipMemoryCache(true)
                     .error(R.drawable.img_no_device_square)
                     .placeholder(R.drawable.img_no_device_square)
                     .diskCacheStrategy(DiskCacheStrategy.NONE)
                     .into((ImageView) helper.getView(R.id.img_device_pic));
          }else{
             Glide.with(AppApplication.getInstance()).clear((ImageView) helper.getView(R.id.img_device_pic));
             helper.setImageResource(R.id.img_device_pic, R.drawable.img_no_device_square);
          }
              // setGone(id, false) shows the monitor and locate entries in every row.
              helper.setGone(R.id.tv_look_montor,false);
              helper.setGone(R.id.tv_look_locate,false);
        ImageView imgTips = helper.getView(R.id.img_tips);
        // An audit_status of 1 hides the tip and 0 shows the in-review icon. Any other value, for
        // example 2, shows the failed icon.
        if(item.audit_status==1){
              imgTips.setVisibility(View.GONE);
        }else{
            if(item.audit_status==0){
                imgTips.setImageResource(R.drawable.audit_ing);
            }else{
                imgTips.setImageResource(R.drawable.audit_fail);
            }
            // Visibility is set again because a recycled row may have been hidden by an approved
            // item.
            imgTips.setVisibility(View.VISIBLE);
        }

          helper.setText(R.id.tv_device_name,item.getName());
          helper.setText(R.id.tv_device_pingpai,item.getBrand_name());
        // Listeners are replaced on every bind, so each one acts on the item bound to that row
        // right now.
        helper.getView(R.id.tv_look_montor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(deviceManagerListActivity!=null){
                         deviceManagerListActivity.lookVideo(item);
               }
            }
        });
        helper.getView(R.id.tv_look_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deviceManagerListActivity!=null){
                    deviceManagerListActivity.lookLocate(item);
                }
            }
        });
        helper.getView(R.id.img_manager_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device with audit_status 0 can't be deleted; the user gets the toast and the
                // activity is not called.
                if(item.audit_status==0){
                    ToastUtils.show("审核中不允许操作");
                    return;
                }
              if(deviceManagerListActivity!=null){
                    deviceManagerListActivity.del(item);
              }
            }
        });
        helper.getView(R.id.img_manager_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing follows the same in-review rule as deleting.
                if(item.audit_status==0){
                    ToastUtils.show("审核中不允许操作");
                    return;
                }
                if(deviceManagerListActivity!=null){
                      deviceManagerListActivity.modify(item);
                 }
            }
        });
    }
    /**
     * 拨打电话
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // Builds a tel: URI from the given number and starts an ACTION_CALL intent from the
        // adapter's context.
        getContext().startActivity(intent);
    }

}
