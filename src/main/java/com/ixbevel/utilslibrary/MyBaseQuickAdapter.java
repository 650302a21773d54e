/*
 * Inflates every item from one layout and hands each holder, with the item at its position, to the
 * subclass's convert. The item count and binding both read the same list that getData returns.
 */
package com.ixbevel.utilslibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器：每项用 layoutResId 填充，在 convert 中绑定数据
 */
public abstract class MyBaseQuickAdapter<T, VH extends MineBaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    public MyBaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // A null list becomes an empty one, so the adapter starts with zero items.
        mData = data == null ? new ArrayList<>() : data;
    }

    public MyBaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return mData;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent when a holder is created, and it stays null until
        // the first one.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        // The holder is always a plain MineBaseViewHolder, so VH must be that class for the cast
        // to hold where it is used.
        return (VH) new MineBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
