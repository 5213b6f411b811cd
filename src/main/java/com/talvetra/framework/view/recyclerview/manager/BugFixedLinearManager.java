package com.talvetra.framework.view.recyclerview.manager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" crash: when the
 * adapter's data changed without the matching notify, the layout pass throws
 * IndexOutOfBoundsException; it is logged and the pass skipped, and the next notify lays out again.
 */
public class BugFixedLinearManager extends LinearLayoutManager {

    public BugFixedLinearManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("BugFixedLinearManager", "layout skipped", e);
        }
    }
}
