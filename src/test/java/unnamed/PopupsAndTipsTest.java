package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.momo.android.view.tips.tip.ArrowTip;
import com.talvetra.momo.android.view.tips.tip.ArrowTipType;
import com.talvetra.momo.android.view.tips.tip.TextTip;
import com.talvetra.momo.android.view.tips.tip.Tip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupsAndTipsTest {

    @Test
    public void listPopWindowShowsItsRowsAndReportsThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProcessContext.setContext(activity.getApplicationContext());
        CommonListPopWindow pop = new CommonListPopWindow(activity, new CharSequence[]{"保存图片", "举报"});
        final List<Integer> picked = new ArrayList<>();
        pop.setOnItemSelectListener(picked::add);
        pop.setAnimated(false);
        pop.showAtBottom(activity.getWindow().getDecorView());
        assertTrue(pop.isShowing());

        LinearLayout rows = (LinearLayout) pop.findView(com.talvetra.momo.android.R.id.content);
        assertEquals(2, rows.getChildCount());
        TextView second = rows.getChildAt(1).findViewById(com.talvetra.momo.android.R.id.textview);
        assertEquals("举报", second.getText().toString());

        rows.getChildAt(1).performClick();
        assertEquals(1, picked.size());
        assertEquals(1, (int) picked.get(0));
        assertFalse(pop.isShowing());
    }

    @Test
    public void guideFragmentShowsItsPageTextAndFadesWithTheSwipe() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        GuideFragment page = GuideFragment.newInstance("记录和好友的每一刻");
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();

        TextView text = page.getView().findViewById(com.talvetra.wowox.R.id.tv_text);
        assertEquals("记录和好友的每一刻", text.getText().toString());
        assertEquals(0.5f, text.getAlpha(), 0.001f);
        page.onPageEntering(0, 0, 1f, false);
        assertEquals(1f, text.getAlpha(), 0.001f);
        page.onPageLeaving(0, 0, 0.5f, true);
        assertEquals(0.75f, text.getAlpha(), 0.001f);
    }

    @Test
    public void tipManagerShowsOneTipPerTargetAndSwapsItsKindWhenAskedForTheOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProcessContext.setContext(activity.getApplicationContext());
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        TipManager tips = TipManager.obtain(activity);
        assertSame(tips, TipManager.obtain(activity));
        Tip tip = tips.showTip(target, "点这里发布", 4);
        assertTrue(tip instanceof TextTip);
        assertTrue(tips.isShowing(target));
        assertEquals("点这里发布", tip.getText().toString());
        assertSame(tip, tips.showTip(target, "再点一下", 4));

        ArrowTip arrow = tips.showArrowTip(target, "向下滑", ArrowTipType.START, 2);
        assertNotNull(arrow);
        assertSame(arrow, tips.getTip(target));

        tips.dismissTip(target);
        assertFalse(tips.isShowing(target));
        TipManager.release(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void aTipFadesInWhenShownAndOutWhenDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProcessContext.setContext(activity.getApplicationContext());
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        TipManager tips = TipManager.obtain(activity);
        ColorDrawable background = new ColorDrawable(Color.RED);
        tips.showTip(target, "点这里发布", 4).setBackground(background);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View layer = content.getChildAt(content.getChildCount() - 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));

        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        layer.draw(canvas);
        assertEquals(128, background.getAlpha());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        layer.draw(canvas);
        assertEquals(255, background.getAlpha());

        tips.dismissTip(target);
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        layer.draw(canvas);
        assertEquals(191, background.getAlpha());
    }

    @Test
    public void customToastCentresItsTextAndShowsLongTextLong() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.setContext(activity.getApplicationContext());
        CustomToast toast = CustomToast.create();
        toast.display("已复制", false, ToastUtils.LENGTH_SHORT);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        toast.display("网络不可用，请稍后再试试", false, ToastUtils.LENGTH_SHORT);
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
