package com.dorviria.piplineext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetra.mediacore.audio.AudioVolumeWeight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AudioRecordPipe;
import unnamed.RecordConfig;

@RunWith(RobolectricTestRunner.class)
public class DefaultAudioPipelineTest {

    @Test(timeout = 20000)
    public void startedPipelineReportsMicrophoneVolumeUntilMuted() throws Exception {
        // The microphone hears a loud square wave.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short s = (short) ((i / 2) % 2 == 0 ? 16000 : -16000);
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        RecordConfig config = new RecordConfig();
        config.userId = 42;
        AudioPipeline pipeline = new DefaultAudioPipeline(config);
        List<AudioVolumeWeight> reports = new CopyOnWriteArrayList<>();
        CountDownLatch loud = new CountDownLatch(1);
        CountDownLatch silent = new CountDownLatch(1);
        pipeline.setIndicationParams(1, 0);
        pipeline.addAudioHandler((speakers, total) -> {
            reports.add(speakers[0]);
            (total > 0 ? loud : silent).countDown();
        });
        CountDownLatch processed = new CountDownLatch(1);
        pipeline.setProcessor(frames -> {
            processed.countDown();
            return frames;
        });

        pipeline.setFrameListener(new AudioRecordPipe(config, null));
        pipeline.start();
        assertTrue(processed.await(5, TimeUnit.SECONDS));
        assertTrue(loud.await(5, TimeUnit.SECONDS));
        assertEquals(42, reports.get(0).uid);

        pipeline.setIndicatorMuted(true);
        // a frame read before the mute may take the next report, so the clock moves on until a silent one comes
        for (int i = 0; i < 500 && silent.getCount() > 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            silent.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, silent.getCount());
        pipeline.release();
    }
}
