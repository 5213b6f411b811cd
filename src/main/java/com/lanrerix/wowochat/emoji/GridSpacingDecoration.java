/*
 * Adds vertical space to the rows of a grid: edgeSpacing above the first row and below the last,
 * and spacing above each row after the first. updateLayoutInfo caches the layout manager, span
 * lookup and span count. setSpacing drops the cached manager so the next call reads everything
 * again.
 */
package com.lanrerix.wowochat.emoji;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 表情面板 item 间距 divider
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int spacing;

    private int spanCount;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private int itemCount;
    private int rowCount;
    private GridLayoutManager layoutManager;

    public GridSpacingDecoration(int edgeSpacing, int spacing) {
        this.edgeSpacing = edgeSpacing;
        this.spacing = spacing;
    }

    /**
     * Returns -1 when the parent's layout manager is not a GridLayoutManager, including null.
     * Lookup is cached and only re-read after setSpacing clears layoutManager; item count
     * and row count are re-read on every call.
     */
    private int updateLayoutInfo(RecyclerView parent) {
        if (layoutManager != null) {
            itemCount = layoutManager.getItemCount();
            // rowCount rounds up: 10 items over 4 spans gives (10 + 3) / 4 = 3 rows. It uses the
            // cached spanCount and counts each item as one span.
            rowCount = (itemCount + spanCount - 1) / spanCount;
            return layoutManager.getSpanCount();
        }
        if (GridLayoutManager.class.isInstance(parent.getLayoutManager())) {
            layoutManager = (GridLayoutManager) parent.getLayoutManager();
            spanSizeLookup = layoutManager.getSpanSizeLookup();
            itemCount = layoutManager.getItemCount();
            spanCount = layoutManager.getSpanCount();
            rowCount = (itemCount + spanCount - 1) / spanCount;
            return spanCount;
        }
        return -1;
    }

    /**
     * 调整 item 间距
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        // 强制刷新 column count
        layoutManager = null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int columnCount = updateLayoutInfo(parent);
        if (columnCount < 0) {
            return;
        }

        // Only top and bottom are set; left and right stay 0 from the super call.
        int position = parent.getChildAdapterPosition(view);
        int rowIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        // 第一行
        if (rowIndex == 0) {
            outRect.top = edgeSpacing;
            // A single row gets edgeSpacing both above and below.
            if (rowIndex == rowCount - 1) {
                outRect.bottom = edgeSpacing;
            }
        }
        // 最后一行（bottom line）
        else if (rowIndex == rowCount - 1) {
            outRect.bottom = edgeSpacing;
            outRect.top = spacing;
        }
        // 中间
        else {
            outRect.top = spacing;
        }
    }
}
