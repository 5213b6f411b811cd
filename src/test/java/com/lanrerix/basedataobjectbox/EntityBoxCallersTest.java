package com.lanrerix.basedataobjectbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrerix.basedataobjectbox.feed.DBFeedEasterBean;
import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.easteregg.FeedEasterEggController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.objectbox.Box;

/** Entity boxes that no screen test reaches, through the code that writes them. */
@RunWith(RobolectricTestRunner.class)
public class EntityBoxCallersTest {

    private static DbFeedBean feed(String fid, String text) {
        DbFeedBean feed = new DbFeedBean();
        feed.fid = fid;
        feed.text = text;
        return feed;
    }

    /** DBFeedEasterBean: a feed checked for its easter egg is recorded once, text or not. */
    @Test
    public void eachFeedCheckedForAnEasterEggIsRecordedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedEasterEggController controller = FeedEasterEggController.attach(activity);
        Box<DBFeedEasterBean> box = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBFeedEasterBean.class);

        controller.showFirstEgg(Arrays.asList(feed("f1", ""), feed("f2", "a plain day")));
        assertEquals(2, box.count());
        controller.showFirstEgg(Arrays.asList(feed("f1", "again"), feed("f3", "another")));
        assertEquals(3, box.count());
    }
}
