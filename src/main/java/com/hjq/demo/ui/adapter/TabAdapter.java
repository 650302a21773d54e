package com.hjq.demo.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 标签适配器: only its tab listener is named (by OrderFragment, whose tabs are a
 *             MagicIndicator).
 */
public final class TabAdapter {

    /**
     * Never instantiated; it only holds OnTabListener.
     */
    private TabAdapter() {}

    public interface OnTabListener {

        boolean onTabSelected(RecyclerView recyclerView, int position);
    }
}
