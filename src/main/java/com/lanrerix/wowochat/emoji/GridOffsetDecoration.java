/*
 * Gives each grid cell a left and right offset, or a top and bottom offset in a horizontal grid.
 * ensureLayoutInfo caches the span data and a per-cell share of all padding. getItemOffsets then
 * chains offsets across columns: each column's far-side offset is stored and subtracted by the
 * next column. setSpacing clears the cache.
 */
package com.lanrerix.wowochat.emoji;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 表情面板等宽 item 偏移 decoration
 */
public class GridOffsetDecoration extends RecyclerView.ItemDecoration {

    private int startPadding;
    private int endPadding;
    private int spacing;

    private int itemSize;
    private int orientation = RecyclerView.VERTICAL;
    private int spanCount = 1;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    /**
     * Keyed by column index. Rows share these entries, since every row computes the same values.
     */
    private SparseIntArray leftOffsets = new SparseIntArray();
    private SparseIntArray topOffsets = new SparseIntArray();

    public GridOffsetDecoration(int startPadding, int endPadding, int spacing) {
        this.startPadding = startPadding;
        this.endPadding = endPadding;

        this.spacing = spacing;
    }

    /**
     * Reads the layout manager only while spanSizeLookup is null, so a later span count change is
     * seen only after setSpacing. Returns false for a non-grid layout manager.
     */
    private boolean ensureLayoutInfo(RecyclerView parent) {
        if (spanSizeLookup == null && GridLayoutManager.class.isInstance(parent.getLayoutManager())) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            if (layoutManager != null) {
                orientation = layoutManager.getOrientation();
                spanCount = layoutManager.getSpanCount();
                spanSizeLookup = layoutManager.getSpanSizeLookup();
                // Share of all padding per cell. With 20 px paddings, 5 px spacing and 4 spans,
                // (20 + 20 + 15) / 4 = 13.75, truncated to 13.
                itemSize = (int) (1.0f * (startPadding + endPadding + spacing * (spanCount - 1)) / spanCount);
            }
        }
        return spanSizeLookup != null;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        // 刷新
        spanSizeLookup = null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (!ensureLayoutInfo(parent)) {
            return;
        }

        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }

        // 单独一行
        if (spanSizeLookup.getSpanSize(pos) == spanCount) {
            return;
        }

        int columnIndex = this.spanSizeLookup.getSpanIndex(pos, spanCount);
        switch (orientation) {
            // Same chaining as the vertical case, applied to top and bottom and stored in
            // topOffsets.
            case RecyclerView.HORIZONTAL:
                if (columnIndex == 0) { // start
                    int left = startPadding;
                    int right = itemSize - left;

                    topOffsets.put(columnIndex, right);
                    outRect.set(outRect.left, left, outRect.right, right);
                }
                if (columnIndex > 0) { // middle
                    int offset = topOffsets.get(columnIndex - 1, 0);
                    int left = spacing - offset;
                    int right = itemSize - left;

                    topOffsets.put(columnIndex, right);
                    outRect.set(outRect.left, left, outRect.right, right);
                }
                if (columnIndex == spanCount - 1) { // end
                    outRect.set(outRect.left, outRect.top, outRect.right, endPadding);
                }
                break;
            case RecyclerView.VERTICAL:
                // Continuing the example: column 0 gets left 20 and right 13 - 20 = -7. Column 1
                // gets left 5 + 7 = 12 and right 1. Column 2 gets left 4 and right 9.
                if (columnIndex == 0) { // start
                    int left = startPadding;
                    int right = itemSize - left;

                    leftOffsets.put(columnIndex, right);
                    outRect.set(left, outRect.top, right, outRect.bottom);
                }
                if (columnIndex > 0) { // middle
                    // If column k-1 has not been stored yet, 0 is used, so the whole spacing goes
                    // on this cell's leading side.
                    int offset = leftOffsets.get(columnIndex - 1, 0);
                    int left = spacing - offset;
                    int right = itemSize - left;

                    leftOffsets.put(columnIndex, right);
                    outRect.set(left, outRect.top, right, outRect.bottom);
                }
                // The last column's far-side offset is replaced by endPadding, while the leading
                // value from the middle step is kept.
                if (columnIndex == spanCount - 1) { // end
                    outRect.set(outRect.left, outRect.top, endPadding, outRect.bottom);
                }
                break;
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
