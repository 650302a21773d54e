/*
 * Binds public-warehouse devices to item_device_manager_check rows, showing the first picture,
 * name, brand and a checkbox that mirrors item.checked. showLoacateInfo decides whether the
 * monitor and locate entries appear. Delete and edit taps go to the activity set through
 * setDeviceManagerListActivity, with no audit check.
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
public class DeviceManagerListPublicAdapter extends BaseQuickAdapter<RspUserEquipment,BaseViewHolder> {
    /**
     * It is read on each bind. Rows already on screen keep their old state until they are bound
     * again.
     */
    public boolean showLoacateInfo=true;
    DeviceManagerListActivity deviceManagerListActivity;
   public DeviceManagerListPublicAdapter(Context context) {
        super(R.layout.item_device_manager_check);

   }
   public void setDeviceManagerListActivity(DeviceManagerListActivity deviceManagerListActivity){
          this.deviceManagerListActivity=deviceManagerListActivity;
   }

    @Override
    protected void convert(BaseViewHolder helper, RspUserEquipment item) {
          // Reads getImg_list(), not equ_imgs. When the list is empty the view is cleared, so a
          // recycled view shows no stale picture.
          if(item.getImg_list()!=null && item.getImg_list().size()>0) {
             Glide.with(AppApplication.getInstance())
                     .load(item.getImg_list().get(0))
                     .skipMemoryCache(true)
                     .diskCacheStrategy(DiskCacheStrategy.NONE)
                     .into((ImageView) helper.getView(R.id.img_device_pic));
          }else{
             Glide.with(AppApplication.getInstance()).clear((ImageView) helper.getView(R.id.img_device_pic));
          }
          helper.setText(R.id.tv_device_name,item.getName());
          // The checkbox is set from item.checked, but this adapter has no tap handler that
          // changes item.checked.
          helper.setText(R.id.tv_device_pingpai,item.getBrand_name());
          ((CheckBox)helper.getView(R.id.cb_selected)).setChecked(item.checked);
        // setGone(true) hides the two entries, so true here hides them and false shows them.
        if(showLoacateInfo){
              helper.setGone(R.id.tv_look_montor,true);
              helper.setGone(R.id.tv_look_locate,true);
          }else{
              helper.setGone(R.id.tv_look_montor,false);
              helper.setGone(R.id.tv_look_locate,false);
          }
        // Delete goes to the activity without checking audit status; it does nothing until the
        // activity is set.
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
        // Prefixes the number with "tel:" and starts an ACTION_CALL intent from the adapter's
        // context.
        getContext().startActivity(intent);
    }

}
