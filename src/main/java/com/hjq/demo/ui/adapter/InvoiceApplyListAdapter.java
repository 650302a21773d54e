/*
 * Lists orders that can be chosen for an invoice, each with a checkbox, a name, a creation time
 * and an amount. Taps on the checkbox and on the status text are forwarded to
 * applyInvoiceListActivity. That activity must be assigned before any tap, because the listeners
 * call it without a null check.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.bean.RspInvoiceOrder;
import com.hjq.demo.other.CommonUtils;
import com.hjq.demo.ui.activity.ApplyInvoiceListActivity;

public class InvoiceApplyListAdapter extends BaseQuickAdapter<RspInvoiceOrder, BaseViewHolder> {

    /**
     * Receives onItemCheck and jumpDetail calls; assigned from outside the adapter.
     */
    public ApplyInvoiceListActivity applyInvoiceListActivity;

    public InvoiceApplyListAdapter(Context context) {
        super(R.layout.item_invoice_apply);
    }

    @Override
    protected void convert(BaseViewHolder holder, RspInvoiceOrder item) {
        CheckBox checkBox = holder.getView(R.id.cb_check_apply_order);
        // The checked state is taken from item.check on every bind, so a recycled row never keeps
        // the previous row's tick.
        checkBox.setChecked(item.check);
        holder.setText(R.id.tv_order_name, item.name);
        holder.setText(R.id.tv_invoce_create_time, item.create_time);
        // total_fee is turned into a string so CommonUtils.formatAmount can format it, and the 元
        // unit is added after.
        holder.setText(R.id.tv_total_money, CommonUtils.formatAmount(item.total_fee + "") + "元");
        // The adapter does not change item.check itself; the box shows item.check again on the
        // next bind of this row.
        holder.getView(R.id.cb_check_apply_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyInvoiceListActivity.onItemCheck(item);
            }
        });


        // A tap on the status text opens the detail for this order.
        holder.getView(R.id.tv_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyInvoiceListActivity.jumpDetail(item);
            }
        });
    }


    /**
     * Builds a "tel:" URI and starts ACTION_CALL with the adapter's context. Android requires the
     * CALL_PHONE permission for this intent.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
