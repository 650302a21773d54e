/*
 * Lists lease-order status entries, each showing a checked or unchecked icon taken from
 * item.checked, the type description and the creation time. It can also start a phone call.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.bean.RspLeaseOrderStatus;
import com.hjq.demo.ui.activity.DeviceManagerListActivity;
import com.hjq.demo.ui.fragment.OrderItemFragment;

public class OrderStateAdapter extends BaseQuickAdapter<RspLeaseOrderStatus, BaseViewHolder> {

    DeviceManagerListActivity deviceManagerListActivity;
    OrderItemFragment orderItemFragment;

    public OrderStateAdapter(Context context) {
        super(R.layout.order_state_item);

    }

    @Override
    protected void convert(BaseViewHolder holder, RspLeaseOrderStatus item) {
        // Both branches set the icon, so a recycled row always matches its item's checked flag.
        if(item.checked){
            holder.setImageResource(R.id.img_cb_seleted,R.drawable.ic_bill_list_checked);
        }else{
            holder.setImageResource(R.id.img_cb_seleted,R.drawable.ic_bill_list_uncheck);
        }

        // The status text comes from getTypeDesc, and the time is shown as received.
        holder.setText(R.id.tv_order_state, item.getTypeDesc());
        holder.setText(R.id.tv_order_time,item.create_time);
    }


    /**
     * Builds a "tel:" URI and starts ACTION_CALL with the adapter's context.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
