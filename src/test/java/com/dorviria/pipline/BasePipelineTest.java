package com.dorviria.pipline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import unnamed.EngineRecorder;
import unnamed.RecordConfig;

@RunWith(RobolectricTestRunner.class)
public class BasePipelineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void enablingAPausedPipelineResumesItsRecorders() throws Exception {
        RecordConfig config = new RecordConfig();
        config.outputPath = folder.newFile("record.pcm").getPath();
        DefaultDecoder pipeline = new DefaultDecoder(config);
        EngineRecorder recorder = new EngineRecorder(RuntimeEnvironment.getApplication(), null);
        pipeline.setRecorderWithConfig(recorder, config);
        pipeline.start();
        pipeline.setEnabled(false);
        assertFalse(recorder.isRecording());

        pipeline.setEnabled(true);
        assertTrue(recorder.isRecording());
        assertTrue(recorder.feedFrame(ByteBuffer.wrap(new byte[]{1, 2})));
        pipeline.release();
    }
}
