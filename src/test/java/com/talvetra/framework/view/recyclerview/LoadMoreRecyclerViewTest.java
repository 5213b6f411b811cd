package com.talvetra.framework.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;
import com.talvetra.framework.cement.SimpleCementAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecyclerViewTest {

    static class Row extends CementModel<CementViewHolder> {
        @Override
        public int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @NonNull
        @Override
        public CementAdapter.IViewHolderCreator<CementViewHolder> getViewHolderCreator() {
            return CementViewHolder::new;
        }
    }

    private static List<Row> rows(int count) {
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(new Row());
        }
        return rows;
    }

    private static void scrollToEnd(LoadMoreRecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        list.scrollBy(0, 100_000);
    }

    @Test
    public void asksForMoreOncePerLoadWhileTheAdapterHasMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SimpleCementAdapter adapter = new SimpleCementAdapter();
        list.setAdapter(adapter);
        adapter.setLoadMoreModel(new Row());
        adapter.updateDataList(rows(30));
        adapter.setHasMore(true);
        final int[] asked = {0};
        list.setOnLoadMoreListener(() -> asked[0]++);

        scrollToEnd(list);
        assertEquals(1, asked[0]);
        assertEquals(CementAdapter.LOAD_MORE_LOADING, adapter.getLoadMoreState());

        // still loading: the end row coming back into view asks nothing
        list.scrollBy(0, -300);
        scrollToEnd(list);
        assertEquals(1, asked[0]);

        // a failed load may be retried by reaching the end again
        list.loadMoreFailed();
        assertEquals(CementAdapter.LOAD_MORE_FAILED, adapter.getLoadMoreState());
        list.scrollBy(0, -300);
        scrollToEnd(list);
        assertEquals(2, asked[0]);

        // nothing more: the end asks nothing
        list.loadMoreComplete();
        adapter.setHasMore(false);
        list.scrollBy(0, -300);
        scrollToEnd(list);
        assertEquals(2, asked[0]);
    }
}
