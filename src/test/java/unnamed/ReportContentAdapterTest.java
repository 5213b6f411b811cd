package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.bean.ReportBean;
import com.talvetra.framework.utils.OnItemClickListener;
import com.talvetra.momo.android.view.MomoSwitchButton;
import com.talvetra.wowox.setting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The details step of a report: the chosen reason's details, then the row that also blocks the
 * user, whose switch follows the report's model.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportContentAdapterTest {

    private static ReportBean report() {
        ReportBean.ReasonBean.ContentBean spam = new ReportBean.ReasonBean.ContentBean();
        spam.name = "广告";
        spam.value = 11;
        ReportBean.ReasonBean.ContentBean fraud = new ReportBean.ReasonBean.ContentBean();
        fraud.name = "诈骗";
        fraud.value = 12;
        ReportBean.ReasonBean reason = new ReportBean.ReasonBean();
        reason.name = "骚扰";
        reason.contents = new ArrayList<>(Arrays.asList(spam, fraud));
        ReportBean bean = new ReportBean();
        bean.reasons = new ArrayList<>(Arrays.asList(reason));
        return bean;
    }

    @Test
    public void detailsThenTheBlockRowWhichFollowsTheModel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportModel model = new ReportModel();
        assertNull(model.getContents(0));
        model.setReport(report());
        assertNull(model.getContents(1));

        ReportContentAdapter adapter = new ReportContentAdapter(activity, model);
        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                clicked.add(obj);
            }
        });
        adapter.setItems(model.getContents(0));

        assertEquals(3, adapter.getItemCount());
        assertEquals(ReportContentAdapter.TYPE_NORMAL, adapter.getItemViewType(1));
        assertEquals(ReportContentAdapter.TYPE_BLACK, adapter.getItemViewType(2));

        model.setBlack(true);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), ReportContentAdapter.TYPE_BLACK);
        adapter.onBindViewHolder(holder, 2);
        MomoSwitchButton button = holder.itemView.findViewById(R.id.switch_btn);
        assertTrue(button.isChecked());
        assertTrue(clicked.isEmpty());

        button.setChecked(false);
        assertEquals(1, clicked.size());
        assertFalse((Boolean) clicked.get(0));

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), ReportContentAdapter.TYPE_NORMAL);
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertSame(model.getContents(0).get(1), clicked.get(1));
    }
}
