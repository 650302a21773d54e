/*
 * Adapter over a list of items: the item count is the list size, setData swaps the list and
 * redraws all rows, and addItem appends and announces only the new row.
 */
package com.hjq.demo.app;

import android.content.Context;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 数据列表适配器基类, one row per item of its list
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> mDataSet = new ArrayList<>();

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setData(List<T> data) {
        // A null list becomes empty; any other list is kept as given, so addItem adds to the
        // caller's list.
        mDataSet = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public void addItem(T item) {
        mDataSet.add(item);
        // The new item's index is size - 1, e.g. 3 after adding to a list of 3.
        notifyItemInserted(mDataSet.size() - 1);
    }
}
