package unnamed;

import static com.talvetra.testing.Wait.await;
import com.lanrerix.wowochat.chat.ChatActivityTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.wowochat.chat.ChatActivity;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;
import com.talvetra.framework.IntentKeys;
import com.talvetra.ijkConferenceStreamer;
import com.talvetra.mediacore.coninf.MRtcEventHandler;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.wowo.im.WowoimConnectionManager;
import com.talvetra.wowo.im.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A FaceTime call placed through FaceTimeManager ("m1", the app) to "m2" on a second connection. */
@RunWith(RobolectricTestRunner.class)
public class FaceTimeManagerTest {

    private ImServer server;
    private WowoimConnectionManager other;
    private final BlockingQueue<ControlPacket> toOther = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        ServerAddress.HOST = "127.0.0.1";
        ServerAddress.PORT = server.start(0);
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.sessionId = "sid-m1";
        user.user = new WowoUserBean();
        user.user.wowoxId = "m1";
        WowoAppHelper.getWowoApp().saveLoginUser(user, "test");
        WowoImManager.instance.disconnet(); // a connection state a test before may have left
        WowoImManager.instance.connect();

        other = ChatActivityTest.imConnection(RuntimeEnvironment.getApplication(), "m2");
        other.registerActionHandler("*", pkt -> {
            try {
                for (CommandMessage command : MessageBatch.parseFrom(pkt.getBody()).getMessageList()) {
                    if (command.getType() == CommandMessage.Type.RTC) {
                        toOther.add(command.getRtcCommand());
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        other.startWowoim();
        await(() -> server.isOnline("m1"));
        await(() -> server.isOnline("m2"));
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        other.release();
        server.stop();
    }

    /** The next packet "m2" receives of the given type. */
    private ControlPacket otherGets(ControlPacket.MessageType type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ControlPacket packet = toOther.poll();
            if (packet == null) {
                Thread.sleep(10);
            } else if (packet.getType() == type) {
                return packet;
            }
        }
        throw new AssertionError("m2 got no " + type);
    }

    /** The chat with "m2", as the app opens it. */
    private static ChatActivity openChat() {
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, "m2")).setup().get();
    }

    /** The chat, in a call where I share my screen and "m2" agreed: my camera is in the room. */
    private ChatActivity agreedCallSharingMyScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        ChatActivity screen = openChat();
        screen.findViewById(R.id.message_btn_facetime).performClick();
        screen.findViewById(R.id.shareMyLayout).performClick();

        ControlPacket invited = otherGets(ControlPacket.MessageType.DOWN_INVITATION);
        assertEquals("m1", invited.getToken());
        assertEquals(ControlPacket.Role.VIEWER, invited.getInvitationPacket().getRole());
        assertEquals(FaceState.AUTHOR_CALL, FaceStateManager.Companion.getState());

        FaceTimeModel call = new FaceTimeModel("m1", String.valueOf(invited.getTimestamp()),
                invited.getInvitationPacket().getLabel(), invited.getInvitationPacket().getIndex());
        other.send(new UpAgreeTask(call, "agree-1"));
        ControlPacket ack = otherGets(ControlPacket.MessageType.DOWN_ACK);
        assertEquals(ControlPacket.AckType.RECV_INVITATION_AGREED, ack.getAckType());
        // the chat pushes my camera into the room, whose join moves the call to video and drops its row
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FaceState.AUTHOR_VIDEO, FaceStateManager.Companion.getState());
        return screen;
    }

    @Test
    public void shareMyScreenFromTheChatStartsTheMediaWhenAgreedAndHangUpReleasesIt() throws Exception {
        FaceTimeManager ft = FaceTimeManager.instance;
        ChatActivity screen = agreedCallSharingMyScreen();
        ViewGroup video = screen.findViewById(R.id.chat_face_time_layout);
        assertTrue(video.getChildAt(0) instanceof SurfaceView);
        assertEquals(0, WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class).count());

        ft.upHangUp(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF);
        assertEquals(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF,
                otherGets(ControlPacket.MessageType.DOWN_HANG_UP).getHangupType());
        assertEquals(FaceState.IDEL, FaceStateManager.Companion.getState());
        assertEquals(0, video.getChildCount());
    }

    @Test
    public void aSwitchToHisScreenCompletesWhenThePeerUnmutesItsVideoInTheRoom() throws Exception {
        FaceTimeManager ft = FaceTimeManager.instance;
        ChatActivity screen = agreedCallSharingMyScreen();
        // m2's device pulls my video: its streamer joins the room with its own video muted
        ijkConferenceStreamer peer = new ijkConferenceStreamer(RuntimeEnvironment.getApplication(), 1, "", false);
        List<String> peerHeard = new ArrayList<>();
        peer.addEventHandler((MRtcEventHandler) Proxy.newProxyInstance(MRtcEventHandler.class.getClassLoader(),
                new Class<?>[] {MRtcEventHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUserMuteVideo")) peerHeard.add(args[0] + ":" + args[1]);
                    return null;
                }));
        peer.setUserID(2);
        peer.setChannalName(ft.getCurrentModel().getRoomId());
        peer.muteLocalVideoStream(true);
        peer.startRecording();

        screen.findViewById(R.id.chatFaceTimeSwitch).performClick();
        screen.findViewById(R.id.switchToHisLayout).performClick();
        assertEquals(ControlPacket.Role.ANCHOR, otherGets(ControlPacket.MessageType.DOWN_SWITCH)
                .getSwitchPacket().getRole());
        assertEquals(FaceState.AUTHOR_VIDEO_SWITCHING, FaceStateManager.Companion.getState());
        ViewGroup video = screen.findViewById(R.id.chat_face_time_layout);
        View myCamera = video.getChildAt(0);
        // m2 agrees: its app pushes its camera, which unmutes its video in the room
        peer.muteLocalVideoStream(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FaceState.AUDIENCE_VIDEO, FaceStateManager.Companion.getState());
        assertEquals(1, video.getChildCount()); // m2's video in place of my camera
        assertTrue(video.getChildAt(0) instanceof SurfaceView && video.getChildAt(0) != myCamera);
        assertTrue(ft.isViewer());
        assertFalse(ft.getHandler().hasMessages(FaceTimeManager.TAG_SWITCH));
        assertEquals(Collections.singletonList("0:true"), peerHeard); // I pull now: my video is muted
        ft.upHangUp(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF);
        peer.release();
    }

    @Test
    public void anIncomingInvitationIsListedInTheChatAndAgreeAnswersTheCaller() throws Exception {
        other.send(new UpApplyTask("m1", "apply-2"));
        ControlPacket applied = otherGets(ControlPacket.MessageType.DOWN_APPLY_RET);
        FaceTimeModel call = new FaceTimeModel("m1", String.valueOf(applied.getTimestamp()),
                applied.getApplyRet().getTitle(), applied.getApplyRet().getLevel());
        other.send(new UpInvitationTask(call, ControlPacket.Role.VIEWER, "invite-2"));
        assertEquals(ControlPacket.AckType.RECV_INVITATION, otherGets(ControlPacket.MessageType.DOWN_ACK).getAckType());

        ChatActivity screen = openChat();
        RecyclerView list = screen.getPresenter().getRecyclerView();
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        FtInvitationFriend2ViewBinder.ViewHolder row = (FtInvitationFriend2ViewBinder.ViewHolder) ChatActivityTest.shown(list, 0);
        assertEquals("正在分享画面给你", row.getTextViewContent().getText().toString());
        row.getAgree().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(call.getSequence(), String.valueOf(otherGets(ControlPacket.MessageType.DOWN_AGREE).getTimestamp()));
        // the chat pulls the peer's video: the room's join moves the call to video and ends the agree loop
        assertEquals(FaceState.AUDIENCE_VIDEO, FaceStateManager.Companion.getState());
        assertFalse(FaceTimeManager.instance.getHandler().hasMessages(FaceTimeManager.TAG_AGREE));
        FaceTimeManager.instance.upHangUp(ControlPacket.HangupReason.INVITATION_TURN_OFF);
    }
}
