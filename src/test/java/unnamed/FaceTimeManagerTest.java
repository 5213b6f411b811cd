package unnamed;

import static com.talvetra.testing.Wait.await;
import com.lanrerix.wowochat.chat.ChatActivityTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.wowochat.chat.ChatActivity;
import com.talvetra.framework.IntentKeys;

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

import java.time.Duration;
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

    @Test
    public void applyInviteAgreeSwitchAndHangUp() throws Exception {
        FaceTimeManager ft = FaceTimeManager.instance;
        ft.upApplyToServer("m2", ControlPacket.Role.ANCHOR);

        ControlPacket invited = otherGets(ControlPacket.MessageType.DOWN_INVITATION);
        assertEquals("m1", invited.getToken());
        assertEquals(ControlPacket.Role.VIEWER, invited.getInvitationPacket().getRole());
        assertEquals(FaceState.AUTHOR_CALL, FaceStateManager.Companion.getState());

        FaceTimeModel call = new FaceTimeModel("m1", String.valueOf(invited.getTimestamp()),
                invited.getInvitationPacket().getLabel(), invited.getInvitationPacket().getIndex());
        other.send(new UpAgreeTask(call, "agree-1"));
        ControlPacket ack = otherGets(ControlPacket.MessageType.DOWN_ACK);
        assertEquals(ControlPacket.AckType.RECV_INVITATION_AGREED, ack.getAckType());
        assertEquals(FaceState.AUTHOR_CALL_WAITING, FaceStateManager.Companion.getState());

        // No program code reports the room join (FaceTimeHelper's streamer has no room service here
        // and its join callback doesn't call this): the test stands in for it.
        ft.onJoinRoomSuccess(call.getName());
        assertEquals(FaceState.AUTHOR_VIDEO, FaceStateManager.Companion.getState());
        ft.onSwitchClicked();
        assertEquals(ControlPacket.Role.ANCHOR, otherGets(ControlPacket.MessageType.DOWN_SWITCH)
                .getSwitchPacket().getRole());
        assertEquals(FaceState.AUTHOR_VIDEO_SWITCHING, FaceStateManager.Companion.getState());

        ft.upHangUp(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF);
        assertEquals(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF,
                otherGets(ControlPacket.MessageType.DOWN_HANG_UP).getHangupType());
        assertEquals(FaceState.IDEL, FaceStateManager.Companion.getState());
    }

    @Test
    public void anIncomingInvitationIsListedInTheChatAndAgreeAnswersTheCaller() throws Exception {
        other.send(new UpApplyTask("m1", "apply-2"));
        ControlPacket applied = otherGets(ControlPacket.MessageType.DOWN_APPLY_RET);
        FaceTimeModel call = new FaceTimeModel("m1", String.valueOf(applied.getTimestamp()),
                applied.getApplyRet().getTitle(), applied.getApplyRet().getLevel());
        other.send(new UpInvitationTask(call, ControlPacket.Role.VIEWER, "invite-2"));
        assertEquals(ControlPacket.AckType.RECV_INVITATION, otherGets(ControlPacket.MessageType.DOWN_ACK).getAckType());

        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, "m2")).setup().get();
        RecyclerView list = screen.getPresenter().getRecyclerView();
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        FtInvitationFriend2ViewBinder.ViewHolder row = (FtInvitationFriend2ViewBinder.ViewHolder) ChatActivityTest.shown(list, 0);
        assertEquals("正在分享画面给你", row.getTextViewContent().getText().toString());
        row.getAgree().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(call.getSequence(), String.valueOf(otherGets(ControlPacket.MessageType.DOWN_AGREE).getTimestamp()));
        FaceTimeManager.instance.upHangUp(ControlPacket.HangupReason.INVITATION_TURN_OFF);
    }
}
