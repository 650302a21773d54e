/*
 * Binds public-warehouse devices to item_device_manager_check rows, taking the picture from
 * equ_img_list and the brand from equ_brand_name. The checkbox is made visible on each bind and
 * set from item.checked. Delete and edit taps go to the activity set through
 * setDeviceManagerListActivity.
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
public class DeviceManagerListPublicNewAdapter extends BaseQuickAdapter<RspUserEquipment,BaseViewHolder> {
    public boolean showLoacateInfo=true;
    DeviceManagerListActivity deviceManagerListActivity;
   public DeviceManagerListPublicNewAdapter(Context context) {
        super(R.layout.item_device_manager_check);

   }
   public void setDeviceManagerListActivity(DeviceManagerListActivity deviceManagerListActivity){
          this.deviceManagerListActivity=deviceManagerListActivity;
   }

    @Override
    protected void convert(BaseViewHolder helper, RspUserEquipment item) {
          // The memory cache is skipped but DATA keeps the bytes on disk, so a rebind reads the
          // picture from disk. The non-square no-device picture covers both the load and a
          // failure.
          if(item.equ_img_list!=null && item.equ_img_list.size()>0) {
             Glide.with(AppApplication.getInstance())
                     .load(item.equ_img_list.get(0))
                     .skipMemoryCache(true)
                     .placeholder(R.drawable.img_no_device)
                     .error(R.drawable.img_no_device)
                     .diskCacheStrategy(DiskCacheStrategy.DATA)
                     .into((ImageView) helper.getView(R.id.img_device_pic));
          }else{
              // With no pictures, item.id is used as the Glide model, with the same placeholder
              // and error picture.
              Glide.with(AppApplication.getInstance())
                      .load(item.id)
                      .skipMemoryCache(true)
                      .placeholder(R.drawable.img_no_device)
                      .error(R.drawable.img_no_device)
                      .diskCacheStrategy(DiskCacheStrategy.DATA)
                      .into((ImageView) helper.getView(R.id.img_device_pic));
          }
          helper.setText(R.id.tv_device_name,item.getName());
          // The brand is read from the equ_brand_name field, not getBrand_name(), unlike the
          // sibling adapters.
          helper.setText(R.id.tv_device_pingpai,item.equ_brand_name);
        ((CheckBox)helper.getView(R.id.cb_selected)).setVisibility(View.VISIBLE);
          ((CheckBox)helper.getView(R.id.cb_selected)).setChecked(item.checked);
        // Deleting has no audit check and does nothing until the activity is set.
        helper.getView(R.id.img_manager_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(deviceManagerListActivity!=null){
                    deviceManagerListActivity.del(item);
              }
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
        // Starts an ACTION_CALL intent for "tel:" followed by the number, using the adapter's
        // context.
        getContext().startActivity(intent);
    }

}
