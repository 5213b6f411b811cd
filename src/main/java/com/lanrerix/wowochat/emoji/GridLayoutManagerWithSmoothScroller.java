/*
 * Makes a grid's smoothScrollToPosition use a scroller with a configurable snap side, so a scroll
 * can end with the target at the start, end or nearest edge. The two setters store the preferences
 * in fields that the inner scroller reads.
 */
package com.lanrerix.wowochat.emoji;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutManagerWithSmoothScroller extends GridLayoutManager {

    /**
     * Both preferences default to SNAP_TO_START, which aligns the target's leading edge with the
     * list's.
     */
    private int horizontalSnapPreference = LinearSmoothScroller.SNAP_TO_START;
    private int verticalSnapPreference = LinearSmoothScroller.SNAP_TO_START;

    public GridLayoutManagerWithSmoothScroller(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManagerWithSmoothScroller(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public GridLayoutManagerWithSmoothScroller(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHorizontalSnapPreference(int horizontalSnapPreference) {
        this.horizontalSnapPreference = horizontalSnapPreference;
    }

    public void setVerticalSnapPreference(int verticalSnapPreference) {
        this.verticalSnapPreference = verticalSnapPreference;
    }

    /**
     * Each call starts a new scroller aimed at position, which replaces a scroll that is still
     * running.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new SnapSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    private class SnapSmoothScroller extends LinearSmoothScroller {

        public SnapSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Delegates to the layout manager, which gives the direction from the current children
         * toward the target.
         */
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return GridLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Returns the value set on the layout manager, meant to be one of LinearSmoothScroller's
         * SNAP_TO_ constants.
         */
        @Override
        protected int getHorizontalSnapPreference() {
            return horizontalSnapPreference;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return verticalSnapPreference;
        }
    }
}
