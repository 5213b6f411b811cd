package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviria.pipline.PipelineCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxPushFilterTest {

    private static TxPushConfig config(String room, boolean host) {
        TxPushConfig config = new TxPushConfig();
        config.userId = 11;
        config.roomId = room;
        config.userSig = "sig";
        config.isHost = host;
        config.encodeWidth = 720;
        config.encodeHeight = 1280;
        config.videoBitrate = 800000;
        return config;
    }

    private static TxPushFilter filter(TxPushConfig config, final List<Integer> events) {
        TxPushFilter filter = new TxPushFilter(RuntimeEnvironment.getApplication(), null,
                new PipelineCallbacks.EventCallback() {
                    @Override
                    public void onEvent(int what, int arg1, int arg2, Object obj) {
                        events.add(what);
                    }
                }, config);
        filter.setUserId("payload");
        return filter;
    }

    @Test
    public void entersTheRoomPushesTexturesAndStops() {
        final List<String> viewerEvents = new ArrayList<>();
        OneSecRoom viewer = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 22);
        viewer.setEventListener(new RoomEventListener() {
            @Override
            public void onMemberIn(String roomId, long userId) {
                viewerEvents.add("in " + userId);
            }

            @Override
            public void onHasVideo(String roomId, long userId, int resolution) {
                viewerEvents.add("video " + userId);
            }

            @Override
            public void onMemberOut(String roomId, long userId) {
                viewerEvents.add("out " + userId);
            }
        });
        viewer.enterRoom(1, 22, "tx-live", 1, new byte[0], 2, false, 0, "sig", 2);

        TxPushConfig config = config("tx-live", false);
        List<Integer> events = new ArrayList<>();
        TxPushFilter filter = filter(config, events);

        filter.onEncoderReady(config, null);
        // the room is entered: the push starts recording and the viewer sees the anchor come in
        assertEquals(Recorder.RecordState.START, filter.getRecordState());
        assertEquals("[8192]", events.toString());
        assertEquals("[in 11]", viewerEvents.toString());
        assertEquals(1L, filter.computeStat(4125, 0, null));

        // textures go out from the fourth frame on
        for (int i = 0; i < 3; i++) {
            filter.newTextureReady(7, null, true);
        }
        assertEquals(1, viewerEvents.size());
        filter.newTextureReady(7, null, true);
        assertEquals("video 11", viewerEvents.get(1));

        filter.stopRecord();
        assertEquals(Recorder.RecordState.STOP, filter.getRecordState());
        assertEquals(8193, (int) events.get(events.size() - 1));
        assertTrue(viewerEvents.contains("out 11"));
    }

    @Test
    public void hostTranscodesToItsPushUrlAndLaysOutTheMixFromSei() {
        TxPushConfig config = config("tx-host", true);
        config.pushUrl = "rtmp://127.0.0.1/live/11";
        config.videoWidth = 720;
        config.videoHeight = 1280;
        List<Integer> events = new ArrayList<>();
        TxPushFilter filter = filter(config, events);

        filter.onEncoderReady(config, null);
        // entering starts transcoding to the push URL (the room reports the CDN stream started)
        // before the entry itself is reported
        assertEquals("[4104, 8192]", events.toString());

        filter.setSei("{\"mid\":\"11\",\"conf\":[{\"id\":22,\"x\":0.5,\"y\":0.25,\"w\":0.3333,\"h\":0.5}]}");
        List<com.tencent.iliveroom.TXILiveRoomDefine.TXILiveRoomMixUser> mix = TencentRoomManager.getInstance().getRoom().getMixUsers();
        assertEquals(2, mix.size());
        assertEquals(11L, mix.get(0).userId);
        assertEquals(1, mix.get(0).zOrder);
        // fractions of the 720x1280 canvas: x and y truncated, w and h rounded
        assertEquals(22L, mix.get(1).userId);
        assertEquals(360, mix.get(1).x);
        assertEquals(320, mix.get(1).y);
        assertEquals(240, mix.get(1).width);
        assertEquals(640, mix.get(1).height);
        assertEquals(2, mix.get(1).zOrder);
        filter.stopRecord();
    }

    @Test
    public void aFailedEntryReportsTheErrorAndPushesNothing() {
        TxPushConfig config = config("", false);
        List<Integer> events = new ArrayList<>();
        TxPushFilter filter = filter(config, events);

        filter.onEncoderReady(config, null);
        assertEquals("[8448]", events.toString());
        assertEquals(Recorder.RecordState.WAIT, filter.getRecordState());
        assertEquals(0L, filter.computeStat(4125, 0, null));
    }
}
