package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneSecRoomTest {

    private static RoomEventListener recorder(final List<String> events) {
        return new RoomEventListener() {
            @Override
            public void onRoomEntered(String roomId, int errCode, String errMsg) {
                events.add("entered " + roomId + " " + errCode);
            }

            @Override
            public void onRoomQuited(String roomId, int errCode, String errMsg) {
                events.add("quit " + roomId);
            }

            @Override
            public void onMemberIn(String roomId, long userId) {
                events.add("in " + userId);
            }

            @Override
            public void onMemberOut(String roomId, long userId) {
                events.add("out " + userId);
            }

            @Override
            public void onHasVideo(String roomId, long userId, int resolution) {
                events.add("video " + userId);
            }

            @Override
            public void onAudioToggled(String roomId, long userId, boolean open) {
                events.add("audio toggled " + userId + " " + open);
            }

            @Override
            public void onVideoToggled(String roomId, long userId, boolean open) {
                events.add("video toggled " + userId + " " + open);
            }

            @Override
            public void onRecvData(String roomId, long userId, int type, byte[] data) {
                events.add("data " + userId + " " + new String(data));
            }
        };
    }

    @Test
    public void anchorEntersPushesVideoAndQuits() {
        List<String> hostEvents = new ArrayList<>();
        List<String> anchorEvents = new ArrayList<>();
        OneSecRoom host = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 11);
        host.setEventListener(recorder(hostEvents));
        OneSecRoom anchor = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 22);
        anchor.setEventListener(recorder(anchorEvents));

        // no adapter before entering: a frame goes nowhere
        anchor.sendCustomTexture(5, 720, 1280, 0, null);
        host.enterRoom(1, 11, "room-1", 1, new byte[0], 1, true, 800000, "sig", 2);
        anchor.enterRoom(1, 22, "room-1", 1, new byte[0], 1, false, 800000, "sig", 2);
        assertEquals("[entered room-1 0, in 22]", hostEvents.toString());
        assertEquals("[in 11, entered room-1 0]", anchorEvents.toString());

        anchor.sendCustomTexture(5, 720, 1280, 0, null);
        anchor.sendCustomTexture(5, 720, 1280, 0, null);
        assertEquals("video 22", hostEvents.get(2));
        assertEquals(3, hostEvents.size());

        anchor.quitRoom();
        assertEquals("out 22", hostEvents.get(3));
        assertEquals("quit room-1", anchorEvents.get(2));
    }

    @Test
    public void aMemberMutingAudioOrVideoIsToldAsThatToggle() {
        List<String> hostEvents = new ArrayList<>();
        OneSecRoom host = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 11);
        host.setEventListener(recorder(hostEvents));
        OneSecRoom anchor = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 22);
        host.enterRoom(1, 11, "room-2", 1, new byte[0], 1, true, 800000, "sig", 2);
        anchor.enterRoom(1, 22, "room-2", 1, new byte[0], 1, false, 800000, "sig", 2);
        hostEvents.clear();

        anchor.setLocalAudioEnabled(false);
        assertEquals("[audio toggled 22 false]", hostEvents.toString());
        anchor.setLocalVideoEnabled(false);
        assertEquals("[audio toggled 22 false, video toggled 22 false]", hostEvents.toString());
        host.destroy();
        anchor.destroy();
    }

    @Test
    public void enteringAgainLeavesTheEarlierSessionSoMessagesArriveOnce() {
        List<String> hostEvents = new ArrayList<>();
        List<String> anchorEvents = new ArrayList<>();
        OneSecRoom host = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 11);
        host.setEventListener(recorder(hostEvents));
        OneSecRoom anchor = new OneSecRoom(RuntimeEnvironment.getApplication(), 1, 22);
        anchor.setEventListener(recorder(anchorEvents));
        host.enterRoom(1, 11, "room-3", 1, new byte[0], 1, true, 800000, "sig", 2);
        anchor.enterRoom(1, 22, "room-3", 1, new byte[0], 1, false, 800000, "sig", 2);
        // entered again without destroy
        anchor.enterRoom(1, 22, "room-3", 1, new byte[0], 1, false, 800000, "sig", 2);
        anchorEvents.clear();

        host.sendMessageEx("hi");
        assertEquals("[data 11 hi]", anchorEvents.toString());
        host.destroy();
        anchor.destroy();
    }

    @Test
    public void renderToBitmapGivesTheFrameWhenItsDumpFileCannotBeOpened() {
        // no /sdcard here, as on a device without storage permission
        Bitmap frame = OneSecRoom.renderToBitmap(5, 4, 2);
        assertNotNull(frame);
        assertEquals(4, frame.getWidth());
        assertEquals(2, frame.getHeight());
    }
}
