/*
 * Spaces grid items evenly by setting each item's offsets from the column it falls in. In edge
 * mode it also pads the outer left, right, top and bottom.
 */
package com.xm.mingservice.services.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Describe: gridview间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;//一行数量
    private int spacing;//间隔宽度
    private boolean includeEdge;//头尾是否有间隔

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 按item所在列分配左右间隔，使每列的间隔总和相同；
     * 包含边界时首行加上间隔、每行加下间隔，否则除首行外加上间隔
     */

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position modulo spanCount, so the result holds only
        // when every item occupies a single span.
        int spanIndex = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and 10/30.
            // Each column totals 40, and every gap between neighbours is 10+20=30.
            outRect.left = spacing - spanIndex * spacing / spanCount;
            outRect.right = (spanIndex + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, columns get left/right of 0/20, 10/10 and 20/0.
            // Outer edges stay flush and each inner gap is 20+10=30.
            outRect.left = spanIndex * spacing / spanCount;
            outRect.right = spacing - (spanIndex + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
