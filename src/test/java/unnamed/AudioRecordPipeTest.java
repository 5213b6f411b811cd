package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvetra.baseutil.SavedFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordPipeTest {

    @Test
    public void startedPipeHandsMicrophoneFramesToProcessorUntilStopped() throws Exception {
        AudioRecordPipe pipe = new AudioRecordPipe(new RecordConfig(), null);
        CountDownLatch got = new CountDownLatch(3);
        List<Integer> sizes = new ArrayList<>();
        pipe.setProcessor(frames -> {
            synchronized (sizes) {
                sizes.add(frames.getFrameBytesData().length);
            }
            got.countDown();
            return frames;
        });

        pipe.onFrameStart();
        assertTrue(pipe.isEnabled());
        assertTrue(got.await(5, TimeUnit.SECONDS));
        pipe.onFrameEnd();

        assertFalse(pipe.isEnabled());
        synchronized (sizes) {
            assertEquals(2048, (int) sizes.get(0));
        }
    }

    @Test
    public void failedPrepareIsReportedAsEvent37120() {
        RecordConfig config = new RecordConfig();
        config.audioSampleRate = -1;
        List<Integer> events = new ArrayList<>();
        AudioRecordPipe pipe = new AudioRecordPipe(config, (what, arg1, arg2, obj) -> events.add(what));

        pipe.onFrameStart();
        pipe.onFrameEnd();

        assertEquals(37120, (int) events.get(0));
    }
}
