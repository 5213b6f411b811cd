package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyViewItemModelTest {

    @Test
    public void showsTheDefaultTextUntilATitleIsSetAndTheDescriptionOnlyWhenThereIsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyViewItemModel model = new EmptyViewItemModel("暂无动态");
        View row = activity.getLayoutInflater().inflate(model.getLayoutRes(), new FrameLayout(activity), false);
        EmptyViewItemModel.EmptyContentHolder holder = model.getViewHolderCreator().create(row);

        model.bindData(holder);
        TextView title = row.findViewById(R.id.section_title);
        assertEquals("暂无动态", title.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.section_desc).getVisibility());

        model.setTitle("没找到匹配的用户");
        model.setDesc("下拉刷新试试");
        model.setHeight(123);
        model.bindData(holder);
        assertEquals("没找到匹配的用户", title.getText().toString());
        TextView desc = row.findViewById(R.id.section_desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("下拉刷新试试", desc.getText().toString());
        assertEquals(123, row.getLayoutParams().height);
    }

    @Test
    public void hasATitleOnlyOnceANonEmptyTitleIsSet() {
        EmptyViewItemModel model = new EmptyViewItemModel("暂无动态");
        assertFalse(model.hasTitle());

        model.setTitle("没找到匹配的用户");
        assertTrue(model.hasTitle());
    }
}
