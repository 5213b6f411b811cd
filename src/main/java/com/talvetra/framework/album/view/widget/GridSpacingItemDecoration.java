package com.talvetra.framework.album.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of spanCount columns: each cell gets half the spacing on
 * every side. The first headerCount items are full-width rows and get no gaps.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int halfSpacing;
    private final int headerCount;

    public GridSpacingItemDecoration(int spanCount, int halfSpacing, int headerCount) {
        this.spanCount = spanCount;
        this.halfSpacing = halfSpacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < headerCount || spanCount <= 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
