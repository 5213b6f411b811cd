package com.talvetra.framework.cement;

import androidx.annotation.NonNull;

/**
 * The load-more row of a list (set with {@link CementAdapter#setLoadMoreModel}): it shows the
 * adapter's load-more state, idle (tap for more), loading, or failed (tap to retry).
 */
public abstract class LoadMoreCell<VH extends CementViewHolder> extends CementModel<VH> {
    public static final int STATE_LOADING = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_ERROR = 2;

    private int state = STATE_IDLE;

    public int getState() {
        return state;
    }

    /** Takes the adapter's load-more state (CementAdapter.LOAD_MORE_*). */
    void setLoadMoreState(int adapterState) {
        if (adapterState == CementAdapter.LOAD_MORE_LOADING) {
            state = STATE_LOADING;
        } else if (adapterState == CementAdapter.LOAD_MORE_FAILED) {
            state = STATE_ERROR;
        } else {
            state = STATE_IDLE;
        }
    }

    @Override
    public void bindData(@NonNull VH holder) {
        switch (state) {
            case STATE_LOADING:
                onBindLoading(holder);
                break;
            case STATE_ERROR:
                onBindError(holder);
                break;
            default:
                onBindIdle(holder);
                break;
        }
    }

    public abstract void onBindLoading(@NonNull VH holder);

    public abstract void onBindIdle(@NonNull VH holder);

    public abstract void onBindError(@NonNull VH holder);
}
