package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talvetra.framework.view.progress.RoundProgressBarWidthNumber;
import com.talvetra.wowox.publish.view.widget.RecordButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordControllerTest {

    private static void touch(RecordButton button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void aTapTakesAPhotoAndAHoldRecordsUntilReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordButton button = new RecordButton(activity);
        // the long press is posted on the button, which runs posts once it is in a window
        activity.setContentView(button);
        final List<String> calls = new ArrayList<>();
        final RecordController[] controller = new RecordController[1];
        controller[0] = new RecordController(button, new RoundProgressBarWidthNumber(activity),
                new IRecorderHandleListener() {
                    @Override
                    public void startRecording() {
                        calls.add("record");
                        // the recorder has started: the page tells the controller
                        controller[0].onStart();
                    }

                    @Override
                    public void takePhoto() {
                        calls.add("photo");
                    }

                    @Override
                    public void stopRecording(boolean needGoto) {
                        calls.add("stop " + needGoto);
                    }
                });
        controller[0].init();

        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("photo"), calls);

        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("photo", "record", "stop true"), calls);
    }
}
