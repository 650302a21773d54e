/*
 * Binds invoice records into item_invoice rows showing the creation time, the total with a 元
 * suffix, and a status description. The adapter keeps a DeviceManagerListActivity reference set
 * through setDeviceManagerListActivity, and it can also dial a number.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.bean.RspInvoiceInfo;
import com.hjq.demo.ui.activity.DeviceManagerListActivity;

public class InvoiceListAdapter extends BaseQuickAdapter<RspInvoiceInfo, BaseViewHolder> {

    public boolean showLoacateInfo = true;

    /**
     * Package-private reference, set only through the setter below.
     */
    DeviceManagerListActivity deviceManagerListActivity;

    public InvoiceListAdapter(Context context) {
        super(R.layout.item_invoice);
    }

    public void setDeviceManagerListActivity(DeviceManagerListActivity deviceManagerListActivity) {
        this.deviceManagerListActivity = deviceManagerListActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, RspInvoiceInfo item) {
        holder.setText(R.id.tv_invoce_create_time, item.create_time);
        // total_money is shown as is, with 元 appended. Unlike the invoice-apply list, it is not
        // passed through CommonUtils.formatAmount.
        holder.setText(R.id.tv_total_money, item.total_money + "元");
        holder.setText(R.id.tv_status, item.getStatusDesc());
    }


    /**
     * Starts ACTION_CALL on "tel:" plus the number, using the adapter's context.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
