package com.talvetra.wowox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.utils.OnItemClickListener;
import com.talvetra.momo.android.view.MomoSwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of a settings page: section headers, switch rows and arrow rows, and what a tap on
 * each hands to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAdapterTest {

    private Activity activity;
    private SettingAdapter adapter;
    private final List<Object> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SettingAdapter(activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                clicked.add(obj);
            }
        });
    }

    private RecyclerView.ViewHolder bind(int position) {
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void headersSwitchesAndArrowRowsBindTheirItems() {
        SettingItem header = new SettingItem(-1, "消息通知", "", false, false, "", false, true);
        SettingItem notice = new SettingItem(6, "对话消息通知", "", true, false);
        SettingItem cache = new SettingItem(21, "清除缓存", "12M");
        SettingItem interact = new SettingItem(5, "动态互动通知", "关掉后将不再收到通知", false, false, "", true);
        adapter.setItems(new ArrayList<>(Arrays.asList(header, notice, cache, interact)));

        assertEquals(SettingAdapter.TIPS_TYPE, adapter.getItemViewType(0));
        assertEquals("消息通知", ((TextView) bind(0).itemView.findViewById(R.id.text)).getText().toString());

        View switchRow = bind(1).itemView;
        MomoSwitchButton button = switchRow.findViewById(R.id.switch_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, switchRow.findViewById(R.id.arrow_layout).getVisibility());
        assertTrue(button.isChecked());
        assertEquals(View.GONE, switchRow.findViewById(R.id.line).getVisibility());
        button.setChecked(false);
        assertEquals(1, clicked.size());
        assertSame(notice, clicked.get(0));

        View arrowRow = bind(2).itemView;
        assertEquals(View.GONE, arrowRow.findViewById(R.id.switch_btn).getVisibility());
        assertEquals("12M", ((TextView) arrowRow.findViewById(R.id.arrow_text)).getText().toString());
        assertEquals(View.VISIBLE, arrowRow.findViewById(R.id.line).getVisibility());
        arrowRow.performClick();
        assertEquals(2, clicked.size());
        assertSame(cache, clicked.get(1));

        View subTitleRow = bind(3).itemView;
        assertEquals("关掉后将不再收到通知", ((TextView) subTitleRow.findViewById(R.id.subText)).getText().toString());
        assertEquals("", ((TextView) subTitleRow.findViewById(R.id.arrow_text)).getText().toString());
    }

    @Test
    public void aSwitchFlippedOfflineGoesBackAndTellsNoOne() {
        SettingItem notice = new SettingItem(6, "对话消息通知", "", true, false);
        adapter.setItems(new ArrayList<>(Arrays.asList(notice)));
        MomoSwitchButton button = bind(0).itemView.findViewById(R.id.switch_btn);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        button.setChecked(false);

        assertTrue(button.isChecked());
        assertTrue(clicked.isEmpty());
    }
}
