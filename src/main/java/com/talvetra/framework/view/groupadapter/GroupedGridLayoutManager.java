package com.talvetra.framework.view.groupadapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid for a {@link GroupedRecyclerViewAdapter}: headers and footers take a whole row, children
 * one cell each, so every group starts on a new row.
 */
public class GroupedGridLayoutManager extends GridLayoutManager {

    public GroupedGridLayoutManager(Context context, final int spanCount, final GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.judgeType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD ? 1 : spanCount;
            }
        });
    }
}
