/*
 * Stand-in for the app's IM server, which can't be had: a small socket server on loopback with
 * in-memory state that speaks the packets of com.talvetra.wowo.im.WowoimPacket (the framing that
 * PacketWriter writes and PacketReader reads). It authenticates each connection by its first
 * packet (a session the API stand-in's store holds for the user, when the server is made with that
 * store; else a session id is bound to a wowo id the first time it is seen, or by setSession), kicks
 * an older connection of the same user, answers pings, acknowledges every data packet by its
 * sequence, stores each chat message in its receiver's inbox with the next message level and
 * pushes a sync to the receiver, answers a sync with the messages after the client's level and an
 * ACK of the levels, and keeps the levels a client reports as finished. FaceTime signals (RTC
 * commands) are relayed: an apply opens a call with a room and answers whether the other user is
 * online; invitation, ack, agree, switch and hang-up go to the user their token names as the
 * matching DOWN_ command, with the sender's id as the token (an invitation to a user who is not
 * online is hung up as OFFLINE); a keep-alive is answered. A notification for a user goes to the
 * user's inbox like a message (sendNotify). A request for the online friends is answered with
 * the friends (setFriends) that are connected.
 */
package com.talvetra.wowo.im.server;

import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowo.im.AuthInfo;
import com.talvetra.wowo.im.WowoimPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AckCommand;
import unnamed.ChatMessage;
import unnamed.Command;
import unnamed.CommandMessage;
import unnamed.ControlPacket;
import unnamed.FriendStatusSet;
import unnamed.MessageBatch;
import unnamed.NotifyCommand;
import unnamed.OnlineStatus;
import unnamed.PshCommand;
import unnamed.RespMessage;
import unnamed.SocialUpdate;

public class ImServer {
    /** Most messages one sync answer carries; the ACK tells the client when more remain. */
    public static final int SYNC_PAGE = 20;

    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Client> online = new ConcurrentHashMap<>();
    private final Map<String, List<CommandMessage>> inboxes = new ConcurrentHashMap<>();
    private final Map<String, Long> finishedLevels = new ConcurrentHashMap<>();
    /** Open calls by their sequence (the server time of the apply): the room's level. */
    private final Map<Long, Integer> callLevels = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    private volatile int pings;
    private ServerSocket serverSocket;
    /** The API stand-in's store whose sessions log users in, or null. */
    private final ApiStore accounts;

    public ImServer() {
        this(null);
    }

    /** Logs a user in with any session the API stand-in's store holds for the user. */
    public ImServer(ApiStore accounts) {
        this.accounts = accounts;
    }

    /**
     * Starts on the given loopback port (0 picks a free one) and returns the port. The settings
     * "wowo.im.host" and "wowo.im.port" that ServerAddress reads are pointed at it.
     */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.setProperty("wowo.im.host", serverSocket.getInetAddress().getHostAddress());
        System.setProperty("wowo.im.port", String.valueOf(serverSocket.getLocalPort()));
        Thread accept = new Thread(this::acceptLoop, "ImServer");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    /** Closes every open connection, as a server restart would; the state stays. */
    public void dropConnections() {
        for (Client client : clients) {
            client.close();
        }
    }

    /** Binds a session id to a wowo id: only that session may log in as that user. */
    public void setSession(String wowoId, String sessionId) {
        sessions.put(wowoId, sessionId);
    }

    public boolean isOnline(String wowoId) {
        return online.containsKey(wowoId);
    }

    public List<CommandMessage> inbox(String wowoId) {
        return new ArrayList<>(inboxes.getOrDefault(wowoId, new ArrayList<>()));
    }

    /** The message level the user's client reported as stored with its last finish, or -1. */
    public long finishedLevel(String wowoId) {
        return finishedLevels.getOrDefault(wowoId, -1L);
    }

    /** The user's friends, whose online state the user's online-friends request asks for. */
    public void setFriends(String wowoId, Collection<String> ids) {
        friends.put(wowoId, new HashSet<>(ids));
    }

    public int pings() {
        return pings;
    }

    /**
     * A notification from the server to a user: stored in the user's inbox with the next message
     * level, and a sync is pushed to the user's connection.
     */
    public void sendNotify(String wowoId, String messageId, NotifyCommand notify) {
        List<CommandMessage> inbox = inboxes.computeIfAbsent(wowoId, k -> new CopyOnWriteArrayList<>());
        inbox.add(CommandMessage.newBuilder().setType(CommandMessage.Type.NOTIFY)
                .setMessageId(messageId).setNotify(notify).build());
        Client receiver = online.get(wowoId);
        if (receiver != null) {
            receiver.send(CommandMessage.newBuilder().setType(CommandMessage.Type.PSH)
                    .setPsh(PshCommand.newBuilder().setType(PshCommand.Type.SYNC).build()).build());
        }
    }

    /** A social update (a friend request, a deletion ...) pushed to the user's connection, if online. */
    public void sendSet(String wowoId, SocialUpdate update) {
        Client receiver = online.get(wowoId);
        if (receiver != null) {
            receiver.send(CommandMessage.newBuilder().setType(CommandMessage.Type.SET).setSetContent(update).build());
        }
    }

    private String accountOf(String sessionId) {
        synchronized (accounts) {
            return accounts.sessions.get(sessionId);
        }
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                clients.add(client);
                Thread thread = new Thread(client::run, "ImServerClient");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
        }
    }

    private final class Client {
        private final Socket socket;
        private OutputStream out;
        private String wowoId;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[WowoimPacket.HEADER_SIZE];
                while (true) {
                    header[0] = in.readByte();
                    if (header[0] == 0) {
                        if (in.readByte() == WowoimPacket.PING) {
                            pings++;
                            write(new byte[]{0, WowoimPacket.PONG});
                        }
                        continue;
                    }
                    in.readFully(header, 1, WowoimPacket.HEADER_SIZE - 1);
                    byte[] body = new byte[WowoimPacket.bodyLength(header)];
                    in.readFully(body);
                    if (header[0] == WowoimPacket.KIND_AUTH) {
                        if (!authenticate(AuthInfo.parseFrom(body))) {
                            return;
                        }
                    } else if (wowoId == null) {
                        return;
                    } else {
                        handle(WowoimPacket.sequence(header), CommandMessage.parseFrom(body));
                    }
                }
            } catch (IOException closed) {
            } finally {
                close();
            }
        }

        private boolean authenticate(AuthInfo auth) throws IOException {
            String id = auth.getWowoid();
            boolean ok = !id.isEmpty() && !auth.getSid().isEmpty() && (accounts != null
                    ? id.equals(accountOf(auth.getSid()))
                    : auth.getSid().equals(sessions.computeIfAbsent(id, k -> auth.getSid())));
            if (ok) {
                wowoId = id;
                Client previous = online.put(id, this);
                if (previous != null && previous != this) {
                    previous.send(CommandMessage.newBuilder().setType(CommandMessage.Type.PSH)
                            .setPsh(PshCommand.newBuilder().setType(PshCommand.Type.KICK).build()).build());
                    previous.close();
                }
            }
            write(new WowoimPacket(WowoimPacket.KIND_AUTH, 0, new byte[]{(byte) (ok ? 0 : 1)}).toBytes());
            if (!ok) {
                return false;
            }
            send(CommandMessage.newBuilder().setType(CommandMessage.Type.RESP)
                    .setResponse(RespMessage.newBuilder().setType(RespMessage.Type.SAUTH)
                            .setStatus(RespMessage.Status.SUCCESS).build()).build());
            return true;
        }

        private void handle(int sequence, CommandMessage command) throws IOException {
            switch (command.getType()) {
                case MSG:
                    ChatMessage chat = command.getChatMessage();
                    if (chat != null && !chat.getReceiverId().isEmpty()) {
                        deliver(command.getMessageId(), chat);
                        send(CommandMessage.newBuilder().setType(CommandMessage.Type.RESP).setMessageId(command.getMessageId())
                                .setResponse(RespMessage.newBuilder().setType(RespMessage.Type.MSG)
                                        .setStatus(RespMessage.Status.SUCCESS).build()).build());
                    }
                    break;
                case SYNC:
                    if (command.getSyncCommand() != null) {
                        sync(command.getSyncCommand().getMsgLv());
                    }
                    break;
                case RTC:
                    if (command.getRtcCommand() != null) {
                        relay(command.getRtcCommand(), command.getMessageId());
                    }
                    break;
                case GET:
                    if (command.getCommand() != null && command.getCommand().getType() == Command.Type.FRIEND_ONLINE_REQ) {
                        FriendStatusSet.Builder status = FriendStatusSet.newBuilder().setType(FriendStatusSet.Mode.ONLINE_REQ);
                        for (String id : friends.getOrDefault(wowoId, Collections.emptySet())) {
                            if (online.containsKey(id)) {
                                status.addStatus(OnlineStatus.newBuilder().setUserId(id).setOnlineStatus(true)
                                        .setLastOnlineTime(System.currentTimeMillis()).build());
                            }
                        }
                        send(CommandMessage.newBuilder().setType(CommandMessage.Type.SET).setSetContent(SocialUpdate.newBuilder()
                                .setEventType(SocialUpdate.EventType.FRIEND_STATUS).setFriendStatusSet(status.build()).build()).build());
                    }
                    break;
                case FIN:
                    if (command.getFinishCommand() != null && command.getFinishCommand().getFinish() != null) {
                        finishedLevels.put(wowoId, command.getFinishCommand().getFinish().getMsgLv());
                    }
                    break;
                default:
                    break;
            }
            write(new WowoimPacket(WowoimPacket.KIND_ACK, sequence, null).toBytes());
        }

        private void deliver(String messageId, ChatMessage chat) throws IOException {
            String to = chat.getReceiverId();
            List<CommandMessage> inbox = inboxes.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>());
            synchronized (inbox) {
                ChatMessage stored = ChatMessage.newBuilder().setSenderId(wowoId).setReceiverId(to)
                        .setTimeStamp(chat.getTimeStamp()).setContentType(chat.getContentType())
                        .setTextContent(chat.getTextContent()).setImageContent(chat.getImageContent())
                        .setMediaContent(chat.getMediaContent()).setProxyMessage(chat.getProxyMessage())
                        .setMsgLV(inbox.size() + 1).build();
                inbox.add(CommandMessage.newBuilder().setType(CommandMessage.Type.MSG)
                        .setMessageId(messageId).setChatMessage(stored).build());
            }
            Client receiver = online.get(to);
            if (receiver != null) {
                receiver.send(CommandMessage.newBuilder().setType(CommandMessage.Type.PSH)
                        .setPsh(PshCommand.newBuilder().setType(PshCommand.Type.SYNC).build()).build());
            }
        }

        private void relay(ControlPacket up, String messageId) {
            ControlPacket.Builder down = ControlPacket.newBuilder().setToken(wowoId).setName(up.getName())
                    .setTimestamp(up.getTimestamp());
            Client target = online.get(up.getToken());
            switch (up.getType()) {
                case UP_APPLY:
                    long sequence = System.currentTimeMillis();
                    boolean enabled = target != null && target != this;
                    if (enabled) {
                        callLevels.put(sequence, 1);
                    }
                    // the apply's answer carries the apply's message id, which the caller matches it by
                    send(CommandMessage.newBuilder().setType(CommandMessage.Type.RTC).setMessageId(messageId)
                            .setRtcCommand(ControlPacket.newBuilder().setType(ControlPacket.MessageType.DOWN_APPLY_RET)
                            .setToken(up.getToken()).setTimestamp(sequence)
                            .setName(enabled ? "" : "user " + up.getToken() + " is offline")
                            .setApplyRet(ControlPacket.Options.newBuilder().setEnabled(enabled)
                                    .setTitle("room-" + sequence).setLevel(1).build()).build()).build());
                    return;
                case UP_KEEP_ALIVE:
                    sendRtc(down.setType(ControlPacket.MessageType.DOWN_KEEP_ALIVE).setToken(up.getToken())
                            .setKeepAliveInterval(2).build());
                    return;
                case UP_INVITATION:
                    down.setType(ControlPacket.MessageType.DOWN_INVITATION).setInvitationPacket(
                            ControlPacket.ConnectionInfo.newBuilder().setLabel(up.getName())
                                    .setIndex(callLevels.getOrDefault(up.getTimestamp(), 1))
                                    .setRole(up.getGivenRoleType()).build());
                    break;
                case UP_ACK:
                    down.setType(ControlPacket.MessageType.DOWN_ACK).setAckType(up.getAckType());
                    break;
                case UP_AGREE:
                    down.setType(ControlPacket.MessageType.DOWN_AGREE);
                    break;
                case UP_SWITCH:
                    down.setType(ControlPacket.MessageType.DOWN_SWITCH).setSwitchPacket(up.getSwitchPacket());
                    break;
                case UP_HANG_UP:
                    callLevels.remove(up.getTimestamp());
                    down.setType(ControlPacket.MessageType.DOWN_HANG_UP).setHangupType(up.getHangupType());
                    break;
                default:
                    return;
            }
            if (target != null) {
                target.sendRtc(down.build());
            } else if (up.getType() == ControlPacket.MessageType.UP_INVITATION) {
                sendRtc(ControlPacket.newBuilder().setType(ControlPacket.MessageType.DOWN_HANG_UP)
                        .setToken(up.getToken()).setName(up.getName()).setTimestamp(up.getTimestamp())
                        .setHangupType(ControlPacket.HangupReason.OFFLINE).build());
            }
        }

        void sendRtc(ControlPacket packet) {
            send(CommandMessage.newBuilder().setType(CommandMessage.Type.RTC).setRtcCommand(packet).build());
        }

        private void sync(long fromLevel) throws IOException {
            List<CommandMessage> inbox = inboxes.getOrDefault(wowoId, new ArrayList<>());
            MessageBatch.Builder batch = MessageBatch.newBuilder();
            int total = inbox.size();
            long last = Math.max(0, Math.min(fromLevel, total));
            long end = Math.min(total, last + SYNC_PAGE);
            for (long level = last + 1; level <= end; level++) {
                batch.addMessage(inbox.get((int) level - 1));
            }
            batch.addMessage(CommandMessage.newBuilder().setType(CommandMessage.Type.ACK)
                    .setAck(AckCommand.newBuilder().setLv(end).setRemain(end < total).build()).build());
            write(new WowoimPacket(WowoimPacket.KIND_DATA, 0, batch.build().toByteArray()).toBytes());
        }

        void send(CommandMessage command) {
            try {
                write(new WowoimPacket(WowoimPacket.KIND_DATA, 0,
                        MessageBatch.newBuilder().addMessage(command).build().toByteArray()).toBytes());
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        void close() {
            clients.remove(this);
            if (wowoId != null) {
                online.remove(wowoId, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
