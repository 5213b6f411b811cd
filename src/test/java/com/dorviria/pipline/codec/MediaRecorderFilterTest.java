package com.dorviria.pipline.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.RecordConfig;

@RunWith(RobolectricTestRunner.class)
public class MediaRecorderFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsReportsFrameTimesAndStops() throws Exception {
        final List<String> events = new ArrayList<>();
        RecordConfig config = new RecordConfig();
        config.videoWidth = 320;
        config.videoHeight = 240;
        config.videoBitrate = 800000;
        config.audioBitrate = 64000;
        MediaRecorderFilter filter = new MediaRecorderFilter(RuntimeEnvironment.getApplication(),
                new File(tmp.getRoot(), "clip.mp4").getPath(), config);
        filter.setListener(new BaseRecorderFilter.Listener() {
            @Override
            public void onRecordTime(long time) {
                events.add("time");
            }

            @Override
            public void onRecordStopped() {
                events.add("stopped");
            }

            @Override
            public void onStartFailed(Exception e) {
                events.add("startFailed");
            }

            @Override
            public void onStopFailed(Exception e) {
                events.add("stopFailed");
            }
        });
        filter.initialize(config);
        assertNotNull(filter.getInputSurface());
        filter.startRecording(config, null);
        assertEquals("[time]", events.toString());

        // a frame drawn after the 100 ms lead reports the elapsed time
        Thread.sleep(150);
        filter.setWidth(320);
        filter.setHeight(240);
        filter.drawFrame();
        assertEquals(2, events.size());

        filter.stopRecording();
        assertEquals("stopped", events.get(2));
        // once stopped, frames report no time
        filter.drawFrame();
        assertEquals(3, events.size());
        assertTrue(filter.getEncoder() == filter);
    }
}
