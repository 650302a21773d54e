/*
 * Binds each PoiBean to a poi_address_item_new row, showing the address and, for items whose check
 * flag is set, a ticked checkbox. The name view is set to GONE on every bind, whatever showName
 * holds. callPhone dials a number through the adapter's context.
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
import com.hjq.demo.http.bean.PoiBean;
import com.hjq.demo.ui.fragment.OrderItemFragment;

public class PoiAddressListNewAdapter extends BaseQuickAdapter<PoiBean, BaseViewHolder> {

    public OrderItemFragment orderItemFragment;
    public boolean showName = true;
    public PoiAddressListNewAdapter(Context context) {
        super(R.layout.poi_address_item_new);
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiBean item) {
        holder.setText(R.id.tv_address, item.address);
        // Only the address is shown here, the name stays hidden
        holder.getView(R.id.tv_name).setVisibility(View.GONE);
        // Items without the flag get GONE, so the row collapses the checkbox space instead of
        // showing an empty box.
        if (item.check) {
            holder.getView(R.id.cb_check).setVisibility(View.VISIBLE);
            ((CheckBox)holder.getView(R.id.cb_check)).setChecked(true);
        } else {
            holder.getView(R.id.cb_check).setVisibility(View.GONE);
        }
    }



    /**
     * Builds a tel: URI, e.g. "123" becomes "tel:123", and starts ACTION_CALL, which calls at once
     * and needs the CALL_PHONE permission.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
