/*
 * Stand-in for the push server the push SDK connects to, which can't be had: a small TCP server on
 * loopback with its state in memory. It speaks the frames of PushService: the client sends a type
 * byte and UTF strings (1 register appKey/package/deviceId, 2 alias package/alias, 3 unalias
 * package/alias, 4 receipt msgId/state); the server answers with packets (an int length, then a
 * PushResponse). A register gets the package's token (the same one again for the same app key,
 * package and device) and every message still without a receipt; an empty app key is refused with
 * auth event 403, and a connection whose channel another one registers again gets auth event 409.
 * The app's backend side is the Java API: pushNotification and pushMessage to an alias, resend of a
 * message, and the receipts and aliases held.
 */
package com.galravan.photon.push.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AckMessage;
import unnamed.ForwardMessage;
import unnamed.NotificationMessage;
import unnamed.PushResponse;
import unnamed.StatusMessage;

public class PushServer {
    private static final int COMMAND_ALIAS = 2;
    private static final int COMMAND_UNALIAS = 3;

    /** One registered app on one device. */
    private static final class Channel {
        final String token;
        final String packageName;
        Connection connection;
        /** Messages sent or queued and not yet answered by a receipt, by id. */
        final Map<String, PushResponse> unanswered = new LinkedHashMap<>();

        Channel(String token, String packageName) {
            this.token = token;
            this.packageName = packageName;
        }
    }

    private final Map<String, Channel> channelsByKey = new ConcurrentHashMap<>();
    private final Map<String, Channel> channelsByToken = new ConcurrentHashMap<>();
    private final Map<String, String> aliasToToken = new ConcurrentHashMap<>();
    private final Map<String, String> receipts = new ConcurrentHashMap<>();
    private final Map<String, String> messageToToken = new ConcurrentHashMap<>();
    private final Map<String, PushResponse> messages = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private ServerSocket serverSocket;

    /**
     * Starts on the given loopback port (0 picks a free one), points the push SDK in this JVM at it
     * (system properties "photon.push.host" and "photon.push.port") and returns the port.
     */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.setProperty("photon.push.host", "127.0.0.1");
        System.setProperty("photon.push.port", String.valueOf(serverSocket.getLocalPort()));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    new Connection(serverSocket.accept()).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "PushServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
        for (Channel channel : channelsByToken.values()) {
            if (channel.connection != null) {
                channel.connection.close();
            }
        }
    }

    /** Sends a notification to the app the alias is bound to; returns its id, null for an unknown alias. */
    public String pushNotification(String alias, String title, String content, String openBusiness, String extra) {
        Channel channel = channelOf(alias);
        if (channel == null) {
            return null;
        }
        String msgId = nextId();
        deliver(channel, msgId, PushResponse.of(new NotificationMessage(msgId, channel.packageName, title, content, openBusiness, extra)));
        return msgId;
    }

    /** Sends a pass-through message to the app the alias is bound to; returns its id, null for an unknown alias. */
    public String pushMessage(String alias, String content) {
        Channel channel = channelOf(alias);
        if (channel == null) {
            return null;
        }
        String msgId = nextId();
        deliver(channel, msgId, PushResponse.of(new ForwardMessage(msgId, channel.packageName, content)));
        return msgId;
    }

    /** Sends a message again, as a server does when it is not sure the first one arrived. */
    public boolean resend(String msgId) {
        String token = messageToToken.get(msgId);
        Channel channel = token == null ? null : channelsByToken.get(token);
        PushResponse message = messages.get(msgId);
        if (channel == null || message == null) {
            return false;
        }
        receipts.remove(msgId);
        deliver(channel, msgId, message);
        return true;
    }

    /** handled, unhandled or uninstalled as the device answered; null while there is no answer. */
    public String getReceipt(String msgId) {
        return receipts.get(msgId);
    }

    public String getTokenOfAlias(String alias) {
        return aliasToToken.get(alias);
    }

    private Channel channelOf(String alias) {
        String token = alias == null ? null : aliasToToken.get(alias);
        return token == null ? null : channelsByToken.get(token);
    }

    private String nextId() {
        return UUID.randomUUID().toString();
    }

    private void deliver(Channel channel, String msgId, PushResponse message) {
        Connection connection;
        synchronized (channel) {
            channel.unanswered.put(msgId, message);
            messages.put(msgId, message);
            messageToToken.put(msgId, channel.token);
            connection = channel.connection;
        }
        if (connection != null) {
            connection.send(message);
        }
    }

    private final class Connection extends Thread {
        private final Socket socket;
        private DataOutputStream out;
        private final Map<String, Channel> registered = new ConcurrentHashMap<>();

        Connection(Socket socket) {
            super("PushServer-connection");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int type = in.readByte();
                    switch (type) {
                        case 1:
                            register(in.readUTF(), in.readUTF(), in.readUTF());
                            break;
                        case 2:
                            alias(in.readUTF(), in.readUTF());
                            break;
                        case 3:
                            unalias(in.readUTF(), in.readUTF());
                            break;
                        case 4:
                            receipt(in.readUTF(), in.readUTF());
                            break;
                        default:
                            close();
                            return;
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        private void register(String appKey, String packageName, String deviceId) {
            if (appKey.isEmpty()) {
                send(PushResponse.auth(403));
                close();
                return;
            }
            String key = appKey + "|" + packageName + "|" + deviceId;
            Channel channel = channelsByKey.computeIfAbsent(key, k -> {
                Channel created = new Channel("tk" + Integer.toHexString(k.hashCode()) + sequence.incrementAndGet(), packageName);
                channelsByToken.put(created.token, created);
                return created;
            });
            List<PushResponse> queued;
            Connection previous;
            synchronized (channel) {
                previous = channel.connection;
                channel.connection = this;
                queued = new ArrayList<>(channel.unanswered.values());
            }
            if (previous != null && previous != this) {
                // the channel was taken over: the old connection is told so and closed
                previous.send(PushResponse.auth(409));
                previous.close();
            }
            registered.put(packageName, channel);
            send(PushResponse.of(new StatusMessage(packageName, 0, channel.token, "register success")));
            for (PushResponse message : queued) {
                send(message);
            }
        }

        private void alias(String packageName, String alias) {
            Channel channel = registered.get(packageName);
            if (channel == null) {
                send(PushResponse.of(new AckMessage(packageName, COMMAND_ALIAS, 401, "not registered")));
            } else if (alias.isEmpty()) {
                send(PushResponse.of(new AckMessage(packageName, COMMAND_ALIAS, 400, "empty alias")));
            } else {
                aliasToToken.put(alias, channel.token);
                send(PushResponse.of(new AckMessage(packageName, COMMAND_ALIAS, 0, alias)));
            }
        }

        private void unalias(String packageName, String alias) {
            Channel channel = registered.get(packageName);
            if (channel != null && aliasToToken.remove(alias, channel.token)) {
                send(PushResponse.of(new AckMessage(packageName, COMMAND_UNALIAS, 0, alias)));
            } else {
                send(PushResponse.of(new AckMessage(packageName, COMMAND_UNALIAS, 404, "alias not bound: " + alias)));
            }
        }

        private void receipt(String msgId, String state) {
            String token = messageToToken.get(msgId);
            Channel channel = token == null ? null : channelsByToken.get(token);
            if (channel != null) {
                synchronized (channel) {
                    channel.unanswered.remove(msgId);
                }
                receipts.put(msgId, state);
            }
        }

        synchronized void send(PushResponse message) {
            try {
                byte[] bytes = message.toByteArray();
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            for (Channel channel : registered.values()) {
                synchronized (channel) {
                    if (channel.connection == this) {
                        channel.connection = null;
                    }
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = new PushServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 9530);
        System.out.println("push server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
