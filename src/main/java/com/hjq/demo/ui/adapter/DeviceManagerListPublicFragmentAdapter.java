/*
 * Binds public-warehouse devices to item_device_manager_check rows, with the monitor and locate
 * entries always shown. Tapping the checkbox area flips the item's checked flag and rebinds only
 * that row, so the checkbox state lives in the data, not in the view. Delete and edit taps go to
 * the DeviceManagerListActivity given through the setter. Pictures use the memory cache and the
 * disk cache.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.bean.RspUserEquipment;
import com.hjq.demo.ui.activity.DeviceManagerListActivity;

/**
 * 公共仓库管理
 */
public class DeviceManagerListPublicFragmentAdapter extends BaseQuickAdapter<RspUserEquipment,BaseViewHolder> {
    public boolean showLoacateInfo=true;
    DeviceManagerListActivity deviceManagerListActivity;
   public DeviceManagerListPublicFragmentAdapter(Context context) {
        super(R.layout.item_device_manager_check);

   }
   public void setDeviceManagerListActivity(DeviceManagerListActivity deviceManagerListActivity){
          this.deviceManagerListActivity=deviceManagerListActivity;
   }

    @Override
    protected void convert(BaseViewHolder helper, RspUserEquipment item) {
          if(item.getImg_list()!=null && item.getImg_list().size()>0) {
             // The memory cache is on and DATA keeps the downloaded bytes on disk, so binding the
             // same row again skips the network.
             Glide.with(AppApplication.getInstance())
                     .load(item.getImg_list().get(0))
                     .skipMemoryCache(false)
                     .diskCacheStrategy(DiskCacheStrategy.DATA)
                     .into((ImageView) helper.getView(R.id.img_device_pic));
          }else{
              // When there are no pictures, item.id is passed to Glide as the model, with the same
              // caching settings. No placeholder or error image is set.
              Glide.with(AppApplication.getInstance())
                      .load(item.id)
                      .skipMemoryCache(false)
                      .diskCacheStrategy(DiskCacheStrategy.DATA)
                      .into((ImageView) helper.getView(R.id.img_device_pic));
          }
          helper.setText(R.id.tv_device_name,item.getName());
          helper.setText(R.id.tv_device_pingpai,item.getBrand_name());
          ((CheckBox)helper.getView(R.id.cb_selected)).setChecked(item.checked);
              // Monitor and locate entries are always shown here, whatever showLoacateInfo holds.
              helper.setGone(R.id.tv_look_montor,false);
              helper.setGone(R.id.tv_look_locate,false);
        helper.getView(R.id.img_manager_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(deviceManagerListActivity!=null){
                    deviceManagerListActivity.del(item);
              }
            }
        });
        // item.checked is flipped first, then the row at the item's position in getData() is
        // rebound, and convert sets the checkbox from the new value. indexOf matches the first
        // equal item in the list.
        helper.getView(R.id.layout_cb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.checked=!item.checked;
                 notifyItemChanged(getData().indexOf(item));

            }
        });
        helper.getView(R.id.img_manager_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Starts an ACTION_CALL intent for a "tel:" URI built from the given number.
        getContext().startActivity(intent);
    }

}
