package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talvetra.wowox.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.init(app);
    }

    @Test
    public void pathOpensItsScreenWithTheExtras() {
        Router.getInstance().build("/app/main").withInt("goto.table", 2).withString("from", "push").navigation(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("goto.table", -1));
        assertEquals("push", started.getStringExtra("from"));
        // started from the application, not an activity: a new task
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void requestCodeFromAnActivityStartsForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Router.getInstance().build("/app/main").navigation(activity, 10001);

        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pathWithNoScreenIsReportedLost() {
        ShadowLog.clear();

        assertNull(Router.getInstance().build("/app/noSuchScreen").navigation(app));
        assertNull(Router.getInstance().build("/nogroup/screen").navigation(app));

        assertNull(shadowOf(app).getNextStartedActivity());
        long lost = ShadowLog.getLogsForTag("Router").stream()
                .filter(log -> log.msg.startsWith("There's no route matched!")).count();
        assertEquals(2, lost);
    }
}
