/*
 * Binds lease orders into order_item rows, filling in the cover image, status text, project
 * details, rental range and prices. It then shows or hides the check, feedback and pay buttons
 * based on order_type, status, is_check and the stored audit type. Each button and the detail area
 * forward taps to orderItemFragment, with every tap guarded by a null check. Listeners are
 * reattached on every bind, so they always act on the row's current item.
 */
package com.hjq.demo.ui.adapter;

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
import com.hjq.demo.http.bean.RspLeaseOrder;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.ui.fragment.OrderItemFragment;

public class OrderListAdapter extends BaseQuickAdapter<RspLeaseOrder, BaseViewHolder> {

    /**
     * Target of every tap; when it is null, taps are ignored.
     */
    public OrderItemFragment orderItemFragment;

    public OrderListAdapter(Context context) {
        super(R.layout.order_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, RspLeaseOrder item) {
        // Uses the application context and no caching, so the cover image is downloaded again on
        // each bind.
        Glide.with(AppApplication.getInstance())
                .load(item.cover_img)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) holder.getView(R.id.img_home_item_icon));
        holder.setText(R.id.tv_order_state, item.getStasDesc());
        holder.setText(R.id.tv_device_name, item.name);
        holder.setText(R.id.tv_project_name, "工程名称:" + item.project_name);
        holder.setText(R.id.tv_project_address, "施工地址:" + item.project_address);
        holder.setText(R.id.tv_rent_range, "租赁周期:" + item.getRangeDate());
        // Shows the price, a slash and the price-type text; for example, price 100 shows as "100/"
        // followed by getPriceTypeDesc().
        holder.setText(R.id.tv_price_info, item.price + "/" + item.getPriceTypeDesc());
        holder.setText(R.id.tv_price_total_info, item.order_fee);

        // Only order_type "1" can show the check or feedback buttons; every other type hides both.
        if (TextUtils.equals("1", item.order_type)) {
            // For status "4" only the feedback button is made visible, and the check button is
            // hidden.
            if (TextUtils.equals("4", item.status)) {
                holder.getView(R.id.tv_look_feedbook).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_check_device).setVisibility(View.GONE);
            } else {
                // Trace with order_type "1": status "2" and is_check "0" show the check button;
                // status "0" hides it; any is_check other than "0" hides it.
                if (TextUtils.equals("0", item.is_check)) {
                    // Because "" + item.status turns a null status into "null", a null status does
                    // not match "0", so the button is shown.
                    if (TextUtils.equals("" + item.status, "0")) {
                        holder.getView(R.id.tv_check_device).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_check_device).setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.getView(R.id.tv_check_device).setVisibility(View.GONE);
                }
                // Feedback is shown only for status "4", so it is hidden on this branch.
                holder.getView(R.id.tv_look_feedbook).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.tv_look_feedbook).setVisibility(View.GONE);
            holder.getView(R.id.tv_check_device).setVisibility(View.GONE);
        }

        // Both conditions are needed: status "2" together with an audit type of 2 from MMKVHelper.
        // Any other combination hides the pay button.
        if (TextUtils.equals("2", item.status) && MMKVHelper.getAuditType() == 2) {
            holder.getView(R.id.tv_pay_order).setVisibility(View.VISIBLE);

        } else {
            holder.getView(R.id.tv_pay_order).setVisibility(View.GONE);
        }

        // Listeners are set even on hidden buttons; a GONE view receives no taps.
        holder.getView(R.id.tv_pay_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderItemFragment != null) {
                    orderItemFragment.payOrder(item);
                }
            }
        });

        // Both the detail button and the layout_detail area open the same order detail.
        holder.getView(R.id.tv_look_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderItemFragment != null) {
                    orderItemFragment.jumpOrderDetail(item);
                }
            }
        });

        holder.getView(R.id.layout_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderItemFragment != null) {
                    orderItemFragment.jumpOrderDetail(item);
                }
            }
        });

        // Opens the status history for this order.
        holder.getView(R.id.tv_look_order_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderItemFragment != null) {
                    orderItemFragment.lookOrderState(item);
                }
            }
        });

        // Only reachable when the feedback button is visible, which requires order_type "1" and
        // status "4".
        holder.getView(R.id.tv_look_feedbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderItemFragment != null) {
                    orderItemFragment.lookFinishOrder(item);
                }
            }
        });

        // Only reachable when the check button is visible, following the rules above.
        holder.getView(R.id.tv_check_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderItemFragment != null) {
                    orderItemFragment.checkOrder(item);
                }
            }
        });

    }


    /**
     * Dials with ACTION_CALL on a "tel:" URI, which needs the CALL_PHONE permission.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
