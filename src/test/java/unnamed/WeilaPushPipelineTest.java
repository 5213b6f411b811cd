package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.os.Looper;
import android.view.SurfaceView;

import com.dorviria.pipline.PipelineCallbacks;
import com.talvetra.testing.Wait;
import com.wushuangtech.api.ConfRoom;
import com.wushuangtech.api.ExternalVideoModuleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeilaPushPipelineTest {

    private static StreamConfig config(long session) {
        StreamConfig config = new StreamConfig();
        config.sessionId = session;
        config.memberId = 11;
        config.isHost = true;
        config.encodeWidth = 360;
        config.encodeHeight = 640;
        config.videoBitrate = 600000;
        config.codecFps = 15;
        return config;
    }

    private static WeilaPushPipeline pipeline(StreamConfig config, final List<Integer> events) {
        return new WeilaPushPipeline(RuntimeEnvironment.getApplication(), null,
                new PipelineCallbacks.EventCallback() {
                    @Override
                    public void onEvent(int what, int arg1, int arg2, Object obj) {
                        events.add(what);
                    }
                }, config, "app");
    }

    @Test
    public void entersTheRoomPushesEncodedVideoAndLeaves() throws Exception {
        // a member already in conference 700 sees who comes, what they push and who goes
        final List<String> viewer = new CopyOnWriteArrayList<>();
        ConfRoom.join(700, 22, 2, new ConfRoom.Member() {
            @Override
            public void onMemberEnter(long userId, int role) {
                viewer.add("in " + userId);
            }

            @Override
            public void onMemberExit(long userId, int reason) {
                viewer.add("out " + userId);
            }

            @Override
            public void onVideo(long userId, byte[] data, ExternalVideoModuleCallback.VideoFrameType type, int width, int height) {
                viewer.add("video " + userId + " " + type + " " + data.length + "@" + width + "x" + height + " " + data[0]);
            }
        });

        StreamConfig config = config(700);
        final List<Integer> events = new CopyOnWriteArrayList<>();
        final WeilaPushPipeline pipeline = pipeline(config, events);

        pipeline.startRecord(config, null);
        // entered on the SDK's thread: recording, started and connected events, and the member
        // there sees this one come in
        Wait.await(() -> events.contains(12306));
        assertEquals(Recorder.RecordState.START, pipeline.getRecordState());
        assertTrue(events.contains(8192));
        assertEquals("in 11", viewer.get(0));

        // an encoded IDR frame goes to the room without its 4-byte start code
        byte[] idr = new byte[100];
        idr[3] = 1;
        idr[4] = 0x65;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, idr.length, 40000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        pipeline.onEncodedData(2, ByteBuffer.wrap(idr), info);
        assertEquals("video 11 FRAMETYPE_I 96@360x640 101", viewer.get(1));

        pipeline.stopRecord();
        assertEquals(Recorder.RecordState.STOP, pipeline.getRecordState());
        assertEquals("out 11", viewer.get(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(8193, (int) events.get(events.size() - 1));
        ConfRoom.leave(700, 22, 0);
    }

    @Test
    public void showsAMembersVideoAndRemovesItWhenTheMemberLeaves() throws Exception {
        StreamConfig config = config(701);
        final List<Integer> events = new CopyOnWriteArrayList<>();
        final WeilaPushPipeline pipeline = pipeline(config, events);
        final List<String> channels = new CopyOnWriteArrayList<>();
        pipeline.setVideoRenderer(new AudioSink() {
            @Override
            public void addVideoChannel(long uid, SurfaceView view, int width, int height) {
                channels.add("add " + uid + " " + width + "x" + height);
            }

            @Override
            public void removeVideoChannel(long uid, int reason) {
                channels.add("remove " + uid + " " + reason);
            }
        });
        pipeline.startRecord(config, null);
        Wait.await(() -> events.contains(12306));

        ConfRoom.Member member = new ConfRoom.Member() {
            @Override
            public void onMemberEnter(long userId, int role) {
            }

            @Override
            public void onMemberExit(long userId, int reason) {
            }

            @Override
            public void onVideo(long userId, byte[] data, ExternalVideoModuleCallback.VideoFrameType type, int width, int height) {
            }
        };
        ConfRoom.join(701, 33, 2, member);
        // the member's first key frame is its first video, and it gets a channel in the renderer;
        // a later frame adds none
        byte[] idr = {0, 0, 0, 1, 0x65, 7, 7};
        ConfRoom.pushVideo(701, 33, idr, ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I, 320, 240);
        ConfRoom.pushVideo(701, 33, idr, ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_P, 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(8198));
        assertEquals("[add 33 320x240]", channels.toString());

        ConfRoom.leave(701, 33, 5);
        assertTrue(events.contains(8199));
        assertEquals("remove 33 5", channels.get(1));
        pipeline.stopRecord();
    }
}
