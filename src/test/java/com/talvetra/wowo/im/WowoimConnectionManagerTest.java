package com.talvetra.wowo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvetra.framework.im.task.SyncFinishMessageTask;
import com.talvetra.framework.im.task.SyncMessageTask;
import com.talvetra.wowo.im.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.ChatMessage;
import unnamed.CommandMessage;
import unnamed.ControlPacket;
import unnamed.FaceTimeModel;
import unnamed.MessageBatch;
import unnamed.PshCommand;
import unnamed.RespMessage;
import unnamed.TextContent;
import unnamed.UpAckTask;
import unnamed.UpAgreeTask;
import unnamed.UpApplyTask;
import unnamed.UpHangUpTask;
import unnamed.UpInvitationTask;

/**
 * The IM connection against the loopback IM server: login, acknowledged sends, relay and sync of
 * messages, reconnecting, being kicked off, and a refused login.
 */
@RunWith(RobolectricTestRunner.class)
public class WowoimConnectionManagerTest {
    private ImServer server;
    private int port;
    private final List<Client> clients = new ArrayList<>();

    /** One logged-in app: its connection, the events it saw and the commands it received. */
    private final class Client {
        final WowoimConnectionManager manager = new WowoimConnectionManager(RuntimeEnvironment.getApplication());
        final BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
        final BlockingQueue<CommandMessage> received = new LinkedBlockingQueue<>();

        Client(String wowoId, String sid) {
            AuthInfo auth = new AuthInfo();
            auth.setWowoid(wowoId);
            auth.setSid(sid);
            manager.setAuthInfo(auth);
            Address address = new Address();
            address.setHost("127.0.0.1");
            address.setPort(port);
            manager.setAddressProvider(new WowoimConnectionAddressProvider() {
                public Address getAddress() { return address; }
                public void connectSuccess(Address a) { }
                public void connectFailed(Address a) { }
                public void saveDirectAddress(Address a) { }
                public void saveDirectAddressList(List<Address> list) { }
            });
            manager.setWowoimEventListener((event, msg) -> events.add(event));
            manager.registerActionHandler("*", pkt -> {
                try {
                    MessageBatch batch = MessageBatch.parseFrom(pkt.getBody());
                    received.addAll(batch.getMessageList());
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            clients.add(this);
            manager.startWowoim();
        }

        void awaitEvent(int wanted) throws InterruptedException {
            Integer event;
            while ((event = events.poll(5, TimeUnit.SECONDS)) != null) {
                if (event == wanted) {
                    return;
                }
            }
            throw new AssertionError("no event " + wanted);
        }

        CommandMessage next(CommandMessage.Type type) throws InterruptedException {
            CommandMessage command;
            while ((command = received.poll(5, TimeUnit.SECONDS)) != null) {
                if (command.getType() == type) {
                    return command;
                }
            }
            throw new AssertionError("no " + type);
        }
    }

    /** A chat text sent as TextMessageTask sends it, waiting for the server's acknowledgement. */
    private static final class ChatTask extends SendTask {
        final CountDownLatch acked = new CountDownLatch(1);
        volatile boolean failed;
        final String to;

        ChatTask(String to) {
            super(0, "m-" + to);
            this.to = to;
        }

        @Override
        public boolean process(TaskSender sender) {
            ChatMessage chat = ChatMessage.newBuilder().setReceiverId(to).setTimeStamp(1000L)
                    .setContentType(ChatMessage.Type.TEXT)
                    .setTextContent(TextContent.newBuilder().setText("hello").build()).build();
            WowoimPacket packet = new WowoimPacket();
            packet.setBody(CommandMessage.newBuilder().setMessageId(taskId).setType(CommandMessage.Type.MSG)
                    .setChatMessage(chat).build().toByteArray());
            sender.sendPacketAsync(packet);
            return false;
        }

        @Override
        public void success() {
            acked.countDown();
        }

        @Override
        public void failed() {
            failed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        port = server.start(0);
    }

    @After
    public void tearDown() {
        for (Client client : clients) {
            client.manager.release();
        }
        server.stop();
    }

    @Test
    public void logsInAndIsTold() throws Exception {
        Client me = new Client("1001", "s1");
        me.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        assertTrue(server.isOnline("1001"));
        RespMessage resp = me.next(CommandMessage.Type.RESP).getResponse();
        assertEquals(RespMessage.Type.SAUTH, resp.getType());
        assertEquals(RespMessage.Status.SUCCESS, resp.getStatus());
    }

    @Test
    public void sentMessageIsAcknowledgedRelayedAndSynced() throws Exception {
        Client alice = new Client("1001", "s1");
        Client bob = new Client("1002", "s2");
        alice.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        bob.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);

        ChatTask task = new ChatTask("1002");
        alice.manager.send(task);
        assertTrue(task.acked.await(5, TimeUnit.SECONDS));
        assertFalse(task.failed);
        assertEquals(PshCommand.Type.SYNC, bob.next(CommandMessage.Type.PSH).getPsh().getType());

        bob.manager.send(new SyncMessageTask(0, 0, 0, "sync-0"));
        CommandMessage message = bob.next(CommandMessage.Type.MSG);
        assertEquals("m-1002", message.getMessageId());
        assertEquals("1001", message.getChatMessage().getSenderId());
        assertEquals("hello", message.getChatMessage().getTextContent().getText());
        assertEquals(1, message.getChatMessage().getMsgLV());
        CommandMessage ack = bob.next(CommandMessage.Type.ACK);
        assertEquals(1, ack.getAck().getLv());
        assertFalse(ack.getAck().getRemain());

        bob.manager.send(new SyncFinishMessageTask(1, 0, 0, "fin-1"));
        for (int i = 0; i < 50 && server.finishedLevel("1002") != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, server.finishedLevel("1002"));
    }

    @Test
    public void aTaskOfTwoPacketsIsToldSuccessOnceBothAreAcknowledged() throws Exception {
        Client me = new Client("1001", "s1");
        me.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        ChatTask first = new ChatTask("1002");
        ChatTask second = new ChatTask("1003");
        List<String> results = new CopyOnWriteArrayList<>();
        me.manager.send(new SendTask(0, "both") {
            @Override
            public boolean process(TaskSender sender) {
                first.process(sender);
                return second.process(sender);
            }

            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void failed() {
                results.add("failed");
            }
        });
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertEquals(Collections.singletonList("success"), results);
    }

    @Test
    public void reconnectsAndSendsWhatWaitedWhileOffline() throws Exception {
        ChatTask task = new ChatTask("1002");
        Client me = offlineWithWaiting(task);

        server = new ImServer();
        server.start(port);
        me.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        assertTrue(task.acked.await(5, TimeUnit.SECONDS));
        assertEquals(1, server.inbox("1002").size());
    }

    @Test
    public void whatWaitsWhileOfflineFailsWhenStopped() throws Exception {
        ChatTask task = new ChatTask("1002");
        Client me = offlineWithWaiting(task);

        me.manager.stopWowoim();
        assertTrue(task.failed);
    }

    /** A signed-in client whose server went away, with the task sent since waiting for it. */
    private Client offlineWithWaiting(ChatTask task) throws Exception {
        Client me = new Client("1001", "s1");
        me.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        server.stop();
        me.awaitEvent(WowoimConnectionManager.EVENT_DISCONNECTED);
        me.manager.send(task);
        assertFalse(task.acked.await(300, TimeUnit.MILLISECONDS));
        return me;
    }

    @Test
    public void faceTimeSignalsAreRelayedBetweenTheTwoUsers() throws Exception {
        Client alice = new Client("1001", "s1");
        Client bob = new Client("1002", "s2");
        alice.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        bob.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);

        alice.manager.send(new UpApplyTask("1002", "apply-1"));
        ControlPacket applied = alice.next(CommandMessage.Type.RTC).getRtcCommand();
        assertEquals(ControlPacket.MessageType.DOWN_APPLY_RET, applied.getType());
        assertTrue(applied.getApplyRet().getEnabled());
        FaceTimeModel call = new FaceTimeModel("1002", String.valueOf(applied.getTimestamp()),
                applied.getApplyRet().getTitle(), applied.getApplyRet().getLevel());

        alice.manager.send(new UpInvitationTask(call, ControlPacket.Role.ANCHOR, "invite-1"));
        ControlPacket invited = bob.next(CommandMessage.Type.RTC).getRtcCommand();
        assertEquals(ControlPacket.MessageType.DOWN_INVITATION, invited.getType());
        assertEquals("1001", invited.getToken());
        assertEquals(applied.getTimestamp(), invited.getTimestamp());
        assertEquals(call.getName(), invited.getInvitationPacket().getLabel());
        assertEquals(ControlPacket.Role.ANCHOR, invited.getInvitationPacket().getRole());

        FaceTimeModel incoming = new FaceTimeModel("1001", String.valueOf(invited.getTimestamp()),
                invited.getInvitationPacket().getLabel(), invited.getInvitationPacket().getIndex());
        bob.manager.send(new UpAckTask(incoming, ControlPacket.AckType.RECV_INVITATION, "ack-1"));
        assertEquals(ControlPacket.MessageType.DOWN_ACK, alice.next(CommandMessage.Type.RTC).getRtcCommand().getType());
        bob.manager.send(new UpAgreeTask(incoming, "agree-1"));
        assertEquals(ControlPacket.MessageType.DOWN_AGREE, alice.next(CommandMessage.Type.RTC).getRtcCommand().getType());
        alice.manager.send(new UpHangUpTask(call, ControlPacket.HangupReason.COMMUNICATING_TURN_OFF, "hangup-1"));
        ControlPacket hungUp = bob.next(CommandMessage.Type.RTC).getRtcCommand();
        assertEquals(ControlPacket.MessageType.DOWN_HANG_UP, hungUp.getType());
        assertEquals(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF, hungUp.getHangupType());
    }

    @Test
    public void comingToTheForegroundSendsAKeepAliveThatIsAnswered() throws Exception {
        Client me = new Client("1001", "s1");
        me.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);

        AppEvent.onForeground();
        for (int i = 0; i < 50 && server.pings() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, server.pings());
        // the answer is read without breaking the stream: the next send is still acknowledged
        ChatTask task = new ChatTask("1002");
        me.manager.send(task);
        assertTrue(task.acked.await(5, TimeUnit.SECONDS));
        assertNull(me.events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void secondLoginKicksTheFirstOff() throws Exception {
        Client first = new Client("1001", "s1");
        first.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        first.received.clear();
        Client second = new Client("1001", "s1");
        second.awaitEvent(WowoimConnectionManager.EVENT_CONNECTED);
        assertEquals(PshCommand.Type.KICK, first.next(CommandMessage.Type.PSH).getPsh().getType());
    }

    @Test
    public void refusedLoginIsNotRetried() throws Exception {
        server.setSession("1001", "good");
        Client me = new Client("1001", "stolen");
        me.awaitEvent(WowoimConnectionManager.EVENT_AUTH_FAILED);
        assertFalse(server.isOnline("1001"));
        assertNull(me.events.poll(1500, TimeUnit.MILLISECONDS));
    }
}
