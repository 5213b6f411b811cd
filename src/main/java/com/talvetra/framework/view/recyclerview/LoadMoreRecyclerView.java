package com.talvetra.framework.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvetra.framework.cement.CementAdapter;

/**
 * RecyclerView that asks its {@link OnLoadMoreListener} for more rows when the last row scrolls
 * into view, once per load: the load is marked running ({@link #startLoadMore()}) before the
 * listener is asked, and {@link #loadMoreComplete()} or {@link #loadMoreFailed()} ends it. With a {@link CementAdapter}
 * it asks only while the adapter has more, and the adapter's load-more row shows the state.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Nullable
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int visibleThreshold = 1;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** More is asked for once the last visible row is within this many rows of the end. */
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void startLoadMore() {
        loading = true;
        if (getAdapter() instanceof CementAdapter) {
            ((CementAdapter) getAdapter()).startLoadMore();
        }
    }

    public void loadMoreComplete() {
        loading = false;
        if (getAdapter() instanceof CementAdapter) {
            ((CementAdapter) getAdapter()).loadMoreComplete();
        }
    }

    public void loadMoreFailed() {
        loading = false;
        if (getAdapter() instanceof CementAdapter) {
            ((CementAdapter) getAdapter()).loadMoreFailed();
        }
    }

    /** Asks for more when the last row shows, no load runs and the adapter has more. */
    void checkLoadMore() {
        Adapter<?> adapter = getAdapter();
        if (onLoadMoreListener == null || loading || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (adapter instanceof CementAdapter && !((CementAdapter) adapter).hasMore()) {
            return;
        }
        if (lastVisiblePosition() >= adapter.getItemCount() - visibleThreshold) {
            startLoadMore();
            onLoadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return NO_POSITION;
    }
}
