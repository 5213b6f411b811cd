package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EngineRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startingAgainAfterAPauseKeepsWhatWasRecorded() throws Exception {
        File out = new File(tmp.getRoot(), "clip.raw");
        EngineRecorder recorder = new EngineRecorder(null, null);
        recorder.setOutputPath(out.getPath());
        recorder.prepare();
        recorder.writeFrame(ByteBuffer.wrap("first;".getBytes()));
        recorder.pause();
        recorder.prepare();
        recorder.writeFrame(ByteBuffer.wrap("second;".getBytes()));
        recorder.stop();
        assertEquals("first;second;", new String(Files.readAllBytes(out.toPath())));
    }
}
