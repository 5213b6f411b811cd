package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MuxerRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static EncodedPacket packet(String text, long timeUs) {
        byte[] bytes = text.getBytes();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, bytes.length, timeUs, 0);
        return new EncodedPacket(ByteBuffer.wrap(bytes), info);
    }

    @Test
    public void recordsEncodedVideoIntoTheOutputFile() throws Exception {
        File out = new File(tmp.getRoot(), "clip.mp4");
        MuxerRecorder recorder = new MuxerRecorder(false);
        recorder.setOutputPath(out.getPath());
        final CountDownLatch done = new CountDownLatch(1);
        recorder.setOnFinishedListener(new RecorderCallbacks.OnRecordDone() {
            @Override
            public void onRecordDone() {
                done.countDown();
            }
        });
        int track = recorder.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
        assertEquals(0, track);
        for (int i = 0; i < 5; i++) {
            recorder.writeFrame(track, packet("frame" + i + ";", i * 33000L));
            Thread.sleep(20);
        }
        Thread.sleep(200);
        recorder.resetTracks();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(out.isFile());
        String written = new String(Files.readAllBytes(out.toPath()));
        for (int i = 0; i < 5; i++) {
            assertTrue(written, written.contains("frame" + i + ";"));
        }
    }

    @Test
    public void withBothTracksNothingIsWrittenUntilAudioAndVideoAreAdded() throws Exception {
        File out = new File(tmp.getRoot(), "av.mp4");
        MuxerRecorder recorder = new MuxerRecorder(true);
        recorder.setOutputPath(out.getPath());
        int video = recorder.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
        recorder.writeFrame(video, packet("early;", 0));
        // not started yet: the file holds nothing
        Thread.sleep(100);
        assertTrue(!out.exists() || out.length() == 0);
        int audio = recorder.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1));
        assertTrue(audio != video);
        final CountDownLatch done = new CountDownLatch(1);
        recorder.setOnFinishedListener(new RecorderCallbacks.OnRecordDone() {
            @Override
            public void onRecordDone() {
                done.countDown();
            }
        });
        recorder.writeFrame(audio, packet("sound;", 0));
        recorder.writeFrame(-1, packet("lost;", 0));
        Thread.sleep(200);
        recorder.resetTracks();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        String written = new String(Files.readAllBytes(out.toPath()));
        assertTrue(written.contains("sound;"));
        assertTrue(!written.contains("lost;"));
    }
}
