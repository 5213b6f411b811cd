package com.talvetra.framework.easteregg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.talvetra.framework.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The feed easter egg over a screen, as the recommend list attaches it. */
@RunWith(RobolectricTestRunner.class)
public class FeedEasterEggControllerTest {

    private static DbFeedBean feed(String fid, String text) {
        DbFeedBean feed = new DbFeedBean();
        feed.fid = fid;
        feed.text = text;
        return feed;
    }

    @Test
    public void aDisabledOrSuspendedControllerPlaysNoLocalEggAndKeepsTheFeedForLater() throws Exception {
        FeedEasterEggController.applyConfig(new JSONObject().put(FlowerDrawableConfig.FLOWER_KEY,
                new JSONObject().put("复活节", "0x1f95a")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedEasterEggController controller = FeedEasterEggController.attach(activity);
        ShadowChoreographer.setPaused(true);
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        DrawablesAnimDefaultView egg = activity.findViewById(R.id.easteregg_view);

        controller.setEnabled(false);
        controller.showFeedEgg(feed("egg1", "复活节快乐"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(egg.isAnimRunning());

        controller.setEnabled(true);
        controller.suspend();
        controller.showFirstEgg(java.util.Collections.singletonList(feed("egg1", "复活节快乐")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(egg.isAnimRunning());

        // enabled again, the same feed still has its egg to play
        controller.setEnabled(true);
        controller.showFeedEgg(feed("egg1", "复活节快乐"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(egg.isAnimRunning());
    }
}
