package com.talvetra.framework.cement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CementAdapterTest {

    /** A row showing one text; rows with the same key are the same item. */
    static class TextModel extends CementModel<TextModel.Holder> {
        final String key;
        final String text;
        int binds;

        TextModel(String key, String text) {
            this.key = key;
            this.text = text;
        }

        @Override
        public int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @NonNull
        @Override
        public CementAdapter.IViewHolderCreator<Holder> getViewHolderCreator() {
            return Holder::new;
        }

        @Override
        public void bindData(@NonNull Holder holder) {
            binds++;
            holder.text.setText(text);
        }

        @Override
        public boolean isItemTheSame(@NonNull CementModel<?> item) {
            return item instanceof TextModel && key.equals(((TextModel) item).key);
        }

        @Override
        public boolean isContentTheSame(@NonNull CementModel<?> item) {
            return text.equals(((TextModel) item).text);
        }

        static class Holder extends CementViewHolder {
            final TextView text;

            Holder(View itemView) {
                super(itemView);
                text = itemView.findViewById(android.R.id.text1);
            }
        }
    }

    private RecyclerView list;
    private SimpleCementAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter = new SimpleCementAdapter();
        list.setAdapter(adapter);
    }

    private String textAt(int position) {
        layout();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextModel.Holder) holder).text.getText().toString();
    }

    private void layout() {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void showsHeaderDataAndFooterAndHandsClicksWithTheirModel() {
        TextModel b = new TextModel("b", "B");
        adapter.addHeader(new TextModel("h", "header"));
        adapter.updateDataList(Arrays.asList(new TextModel("a", "A"), b));
        adapter.addFooter(new TextModel("f", "footer"));
        final List<Object> clicked = new ArrayList<>();
        adapter.addEventHook(new OnClickEventHook<TextModel.Holder>(TextModel.Holder.class) {
            @Override
            public View onBind(@NonNull TextModel.Holder viewHolder) {
                return viewHolder.itemView;
            }

            @Override
            public void onClick(@NonNull View view, @NonNull TextModel.Holder viewHolder, int position, @NonNull CementModel<?> rawModel) {
                clicked.add(position);
                clicked.add(rawModel);
            }
        });

        assertEquals(4, adapter.getItemCount());
        assertEquals("header", textAt(0));
        assertEquals("A", textAt(1));
        assertEquals("B", textAt(2));
        assertEquals("footer", textAt(3));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(2, b), clicked);
    }

    @Test
    public void updatesRebindOnlyChangedRowsAndTheEmptyAndLoadMoreRowsFollowTheData() {
        TextModel empty = new TextModel("empty", "nothing here");
        TextModel more = new TextModel("more", "more");
        adapter.setEmptyViewModel(empty);
        adapter.setLoadMoreModel(more);
        assertEquals(Arrays.asList(empty), adapter.getModels());

        TextModel a = new TextModel("a", "A");
        TextModel b = new TextModel("b", "B");
        adapter.updateDataList(Arrays.asList(a, b));
        adapter.setHasMore(true);
        assertEquals(Arrays.asList(a, b, more), adapter.getModels());
        assertEquals("A", textAt(0));
        int bindsOfA = a.binds;

        // same item and content: the row keeps its old model; changed content: rebound
        TextModel a2 = new TextModel("a", "A");
        TextModel b2 = new TextModel("b", "B changed");
        adapter.updateDataList(Arrays.asList(a2, b2));
        assertEquals("B changed", textAt(1));
        assertEquals(0, a2.binds);
        assertEquals(bindsOfA, a.binds);

        // the load-more row is rebound when the load state changes
        int bindsOfMore = more.binds;
        adapter.startLoadMore();
        layout();
        assertEquals(CementAdapter.LOAD_MORE_LOADING, adapter.getLoadMoreState());
        assertEquals(bindsOfMore + 1, more.binds);

        adapter.setHasMore(false);
        adapter.updateDataList(new ArrayList<TextModel>());
        assertEquals(Arrays.asList(empty), adapter.getModels());
        assertSame(empty, adapter.getModelAt(0));
    }
}
