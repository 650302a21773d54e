/*
 * Abstract adapter base that fixes the holder type to MineBaseViewHolder and passes both
 * constructors, with or without initial data, to MyBaseQuickAdapter.
 */
package com.ww.videodemolibrary.adapter;

import com.ixbevel.utilslibrary.MineBaseViewHolder;
import com.ixbevel.utilslibrary.MyBaseQuickAdapter;

import java.util.List;

public abstract class MineBaseQuickAdapter<T, VH extends MineBaseViewHolder> extends MyBaseQuickAdapter<T, VH> {

    public MineBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public MineBaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }
}
