/*
 * RecyclerView adapter for the user's bank cards. Each row shows the card name, the card number,
 * the holder name and a logo. A row tap goes to the registered OnRecyclerItemClickListener
 * together with its position, and a tap on the default label goes to bankListActivity.setDefault.
 * The list passed to the constructor is kept by reference and returned from getData, so the caller
 * and the adapter share it. setRecyclerManager installs a vertical layout manager and then
 * attaches this adapter to the given RecyclerView.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.bean.RspUserBankCard;
import com.hjq.demo.ui.activity.BankListActivity;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter {
    /**
     * Used both to inflate rows and to build the layout manager.
     */
    private Context mContext;
    /**
     * Holds only the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    private HolderView mHolderView;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached with
     * a null list.
     */
    private List<RspUserBankCard> mData;
    public BankListActivity bankListActivity;

    public static final int DEFAULT_INDEX = -1;

    //声明接口
    protected OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    /**
     * Returns the same list object the adapter binds from, so edits to it need a notify call
     * before they show.
     */
    public List<RspUserBankCard> getData() {
        return mData;
    }

    public MyAdapter(Context context, List<RspUserBankCard> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    //接口回调
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        // Passing null turns row taps into no-ops, because of the check in the click handler.
        this.mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public int getItemCount() {
        return null != mData ? mData.size() : 0;
    }


    //接口
    public interface OnRecyclerItemClickListener {
        /**
         * Receives the tapped row view and the position that was captured when the row was bound.
         */
        void onRecyclerClick(View view, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list, parent, false);
        mHolderView = new HolderView(view);
        return mHolderView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every view access below casts holder to HolderView, which holds because
        // onCreateViewHolder only creates that type.
        RspUserBankCard bankCard = mData.get(position);
        ((HolderView) holder).tv_bank_name.setText(bankCard.bank_card_name);
        ((HolderView) holder).tv_bank_cardno.setText(bankCard.bank_card_no);
        ((HolderView) holder).tv_bank_user_name.setText("持卡人姓名：" + bankCard.real_name);

        // Loads through the application context so the request is not tied to an activity. With
        // both memory and disk caching off, the logo is fetched again on every bind. ic_bank_boc
        // covers both the loading and the failed state.
        Glide.with(AppApplication.getInstance())
                .load(bankCard.logo)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_bank_boc)
                .error(R.drawable.ic_bank_boc)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(((HolderView) holder).img_bank_icon);

        // The position is the bind-time value; if the list changes without a rebind, the listener
        // still reports the old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnRecyclerItemClickListener != null) {
                    mOnRecyclerItemClickListener.onRecyclerClick(view, position);
                }
            }
        });

        ((HolderView) holder).tv_default_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an assigned bankListActivity, tapping the default label does nothing.
                if (bankListActivity != null) {
                    bankListActivity.setDefault(bankCard);
                }
            }
        });

    }

    public void setRecyclerManager(RecyclerView recyclerView) {
        // Vertical, not reversed. Nested scrolling is turned off and fixed size is declared, so
        // RecyclerView treats content changes as not changing its own size.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // The adapter is attached after the layout manager is set.
        recyclerView.setAdapter(this);
    }
}
