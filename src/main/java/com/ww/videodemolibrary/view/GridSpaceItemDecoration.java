/*
 * Item decoration that pads every child of a RecyclerView. Under a GridLayoutManager each item
 * gets rowSpacing above it and columnSpacing on both sides; under any other layout manager it only
 * gets the side spacing.
 */
package com.ww.videodemolibrary.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mRowSpacing;
    private int mColumnSpacing;
    private int mSpanCount;

    /**
     * @param spanCount     列数
     * @param rowSpacing    行间距
     * @param columnSpacing 列间距
     */
    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        mSpanCount = spanCount;
        mRowSpacing = rowSpacing;
        mColumnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Both sides get columnSpacing, so two neighbouring items end up 2 × columnSpacing
            // apart (8 px gives 16 px). The bottom stays 0, so rows are separated by rowSpacing
            // alone.
            outRect.top = mRowSpacing;
            outRect.right = mColumnSpacing;
            outRect.left = mColumnSpacing;
        }else {
            outRect.right = mColumnSpacing;
            outRect.left = mColumnSpacing;
        }
    }
}
