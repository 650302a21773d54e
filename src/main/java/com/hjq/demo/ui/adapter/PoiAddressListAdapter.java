/*
 * Binds each PoiBean to a poi_address_item row, showing the address, a bracketed name while
 * showName is true, and a ticked checkbox for items whose check flag is set. callPhone is a
 * separate helper that dials a number through the adapter's context.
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

public class PoiAddressListAdapter extends BaseQuickAdapter<PoiBean, BaseViewHolder> {

    public OrderItemFragment orderItemFragment;
    /**
     * Read on every bind, so a change affects only rows bound afterwards; rows already on screen
     * keep their name visibility until they are rebound.
     */
    public boolean showName = true;
    public PoiAddressListAdapter(Context context) {
        super(R.layout.poi_address_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiBean item) {
        holder.setText(R.id.tv_address, item.address);
        if (showName) {
            holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_name).setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden, with the name wrapped in brackets, e.g.
        // "Station" becomes "[Station]".
        holder.setText(R.id.tv_name, "["+item.name+"]");
        if (item.check) {
            holder.getView(R.id.cb_check).setVisibility(View.VISIBLE);
            ((CheckBox)holder.getView(R.id.cb_check)).setChecked(true);
        } else {
            holder.getView(R.id.cb_check).setVisibility(View.GONE);
        }
    }



    /**
     * ACTION_CALL places the call directly without the dialer, and Android requires the CALL_PHONE
     * permission to start it.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
