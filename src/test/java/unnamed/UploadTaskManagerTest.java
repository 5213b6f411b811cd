package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

/** A task runs its work off the main thread and its result back on it; a cancelled tag's result is dropped. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskManagerTest {

    private final List<String> steps = Collections.synchronizedList(new ArrayList<>());

    private class Task extends UploadTaskManager.BaseTask<Object, Object, String> {
        final boolean fail;
        Thread worker;

        Task(boolean fail) {
            this.fail = fail;
        }

        @Override
        protected void onPreExecute() {
            steps.add("pre");
        }

        @Override
        protected String doInBackground(Object... params) throws Exception {
            worker = Thread.currentThread();
            if (fail) {
                throw new IllegalStateException("disk full");
            }
            return "saved";
        }

        @Override
        protected void onPostExecute(String result) {
            steps.add("post " + result + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected void onTaskError(Exception e) {
            steps.add("error " + e.getMessage());
        }
    }

    private void runUntil(int count) throws InterruptedException {
        for (int i = 0; i < 300 && steps.size() < count; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void workRunsOnAPoolThreadAndItsResultOrErrorComesBackOnTheMainThread() throws Exception {
        Task task = new Task(false);
        UploadTaskManager.execute(0, "crop", task);
        assertEquals("pre", steps.get(0));
        runUntil(2);
        assertEquals("post saved main=true", steps.get(1));
        assertNotSame(Thread.currentThread(), task.worker);

        UploadTaskManager.execute(0, "crop", new Task(true));
        runUntil(4);
        assertEquals("error disk full", steps.get(3));
    }

    @Test
    public void cancellingTheTagDropsTheResult() throws Exception {
        Task task = new Task(false);
        UploadTaskManager.execute(0, this, task);
        UploadTaskManager.cancel(this);
        for (int i = 0; i < 50 && task.worker == null; i++) {
            Thread.sleep(5);
        }
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("pre"), steps);
    }
}
