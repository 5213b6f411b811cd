package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.talvetra.framework.base.ActivityLifecycleListener;
import com.talvetra.framework.base.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {

    @Test
    public void mainThreadExecutorRunsWorkFromOtherThreadsOnTheMainThreadAndDropsWhatIsRemovedByTag() throws Exception {
        final List<String> ran = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        Thread worker = new Thread(() -> {
            MainThreadExecutor.INSTANCE.post(() -> {
                ran.add("posted");
                threads.add(Thread.currentThread());
            });
            MainThreadExecutor.INSTANCE.postDelayed(5, () -> ran.add("tagged"), 100);
            MainThreadExecutor.INSTANCE.postDelayed(() -> ran.add("late"), 200);
        });
        worker.start();
        worker.join();
        // Int 5 and "5" are the same tag
        MainThreadExecutor.INSTANCE.removeByTag("5");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(2, ran.size());
        assertEquals("posted", ran.get(0));
        assertEquals("late", ran.get(1));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void throttledDispatcherDeliversAtOnceThenOnlyTheLastOfABurstAfterTheInterval() {
        final List<String> delivered = new ArrayList<>();
        ThrottledDispatcher<String> dispatcher = new ThrottledDispatcher<String>(100) {
            @Override
            public void deliver(String s) {
                delivered.add(s);
            }
        };
        dispatcher.submit("1");
        dispatcher.submit("2");
        dispatcher.submit("3");
        assertEquals(1, delivered.size());
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(2, delivered.size());
        assertEquals("1", delivered.get(0));
        assertEquals("3", delivered.get(1));
    }

    @Test
    public void throttledCallbackTicksAtItsIntervalAndKeepsAWaitingValueAcrossAPause() {
        final List<ActivityLifecycleListener> attached = new ArrayList<>();
        ComponentHost host = attached::add;
        final List<Integer> delivered = new ArrayList<>();
        ThrottledCallback<Integer> callback = new ThrottledCallback<Integer>(10, host) {
            @Override
            public void deliver(Integer value) {
                delivered.add(value);
            }
        };
        assertSame(callback, attached.get(0));

        callback.submit(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, delivered.size());
        // 10 ms is raised to the 32 ms minimum: a value submitted now waits for the next tick
        callback.submit(2);
        callback.submit(3);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(1, delivered.size());
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(3, (int) delivered.get(1));

        // a value still waiting for its tick when the screen pauses is kept until it resumes
        callback.submit(4);
        callback.onPause();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, delivered.size());
        callback.onResume();
        ShadowLooper.idleMainLooper();
        assertEquals(4, (int) delivered.get(2));
        callback.cancel();
    }
}
