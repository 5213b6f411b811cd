package com.talvetra.wowo.im;

import android.content.Context;

import com.galravan.mdlog.MDLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection: a socket to the address the provider gives, authenticated with the AuthInfo
 * as its first packet, kept alive with pings, and opened again after it is lost until
 * stopWowoim. Send tasks run one at a time; those sent before the connection is authenticated
 * wait for it, and fail when it is stopped or the login is refused. Data packets from the server
 * go to the handlers registered for "*".
 */
public class WowoimConnectionManager implements TaskSender {
    public static final int EVENT_CONNECTING = 0;
    public static final int EVENT_CONNECTED = 1;
    public static final int EVENT_DISCONNECTED = 2;
    public static final int EVENT_AUTH_FAILED = 3;
    public static final int EVENT_STOPPED = 4;

    private static final String TAG = "wowo_im";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final long ACK_TIMEOUT_MS = 10000;
    private static final long KEEP_ALIVE_MS = 30000;
    private static final long RETRY_FIRST_MS = 1000;
    private static final long RETRY_MAX_MS = 30000;

    private final Context context;
    private AuthInfo authInfo = new AuthInfo();
    private WowoimConnectionAddressProvider addressProvider;
    private WowoimEventListener eventListener;
    private final Map<String, IMessageHandler> handlers = new ConcurrentHashMap<>();
    private final ExecutorService taskThread = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<Integer, SendTask> awaitingAck = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<SendTask> waiting = new ConcurrentLinkedQueue<>();

    private volatile boolean running;
    private volatile boolean authenticated;
    private volatile Socket socket;
    private OutputStream output;
    private volatile long lastReceived;
    private int retries;
    private int nextSequence;
    private SendTask processing;
    private final List<Integer> processingSequences = new ArrayList<>();

    public WowoimConnectionManager(Context context) {
        this.context = context;
        timer.scheduleWithFixedDelay(this::keepAlive, KEEP_ALIVE_MS, KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setAddressProvider(WowoimConnectionAddressProvider addressProvider) {
        this.addressProvider = addressProvider;
    }

    public void setWowoimEventListener(WowoimEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void registerActionHandler(String action, IMessageHandler handler) {
        handlers.put(action, handler);
    }

    public void startWowoim() {
        running = true;
        AppEvent.active = this;
        timer.execute(this::connect);
    }

    public void stopWowoim() {
        running = false;
        if (AppEvent.active == this) {
            AppEvent.active = null;
        }
        Socket current = socket;
        socket = null;
        authenticated = false;
        close(current);
        failAwaiting();
        failWaiting();
        event(EVENT_STOPPED, "stopped");
    }

    public void release() {
        stopWowoim();
        taskThread.shutdownNow();
        timer.shutdownNow();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /** Runs the task once the connection is authenticated (at once if it is). */
    public void send(SendTask task) {
        taskThread.execute(() -> {
            if (!authenticated) {
                waiting.add(task);
                return;
            }
            runTask(task);
        });
    }

    /** Sends a keep-alive now; a connection that is gone is opened again. */
    public void heartbeat() {
        timer.execute(() -> {
            if (!running) {
                return;
            }
            if (socket == null) {
                connect();
            } else {
                writePing(socket);
            }
        });
    }

    @Override
    public void sendPacketAsync(WowoimPacket packet) {
        Socket current = socket;
        synchronized (this) {
            packet.setSequence(++nextSequence);
        }
        if (processing != null && Thread.currentThread() == processingThread) {
            packet.task = processing;
            processingSequences.add(packet.getSequence());
            awaitingAck.put(packet.getSequence(), processing);
        }
        if (!write(current, packet.toBytes())) {
            SendTask task = packet.task == null ? null : awaitingAck.remove(packet.getSequence());
            if (task != null) {
                // the task has failed: its other packets wait for no ack, and its later ones are not tracked
                awaitingAck.values().removeIf(t -> t == task);
                processing = null;
                task.failed();
            }
        }
    }

    private volatile Thread processingThread;

    private void runTask(SendTask task) {
        processing = task;
        processingThread = Thread.currentThread();
        processingSequences.clear();
        boolean done;
        try {
            done = task.process(this);
        } catch (RuntimeException e) {
            MDLog.printErrStackTrace(TAG, e);
            done = false;
        } finally {
            processing = null;
            processingThread = null;
        }
        List<Integer> sequences = new ArrayList<>(processingSequences);
        if (done) {
            boolean sent = true;
            for (Integer sequence : sequences) {
                sent &= awaitingAck.remove(sequence) != null;
            }
            if (sent) {
                task.success();
            }
            return;
        }
        if (sequences.isEmpty()) {
            task.failed();
            return;
        }
        for (Integer sequence : sequences) {
            timer.schedule(() -> {
                if (awaitingAck.remove(sequence, task)) {
                    awaitingAck.values().removeIf(t -> t == task);
                    task.failed();
                }
            }, ACK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void connect() {
        if (!running || socket != null) {
            return;
        }
        event(EVENT_CONNECTING, "connecting");
        Address address = addressProvider.getAddress();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT_MS);
            synchronized (this) {
                output = s.getOutputStream();
            }
            socket = s;
            lastReceived = System.currentTimeMillis();
            Thread reader = new Thread(() -> read(s, address), "WowoimReader");
            reader.setDaemon(true);
            reader.start();
            write(s, new WowoimPacket(WowoimPacket.KIND_AUTH, 0, authInfo.toByteArray()).toBytes());
        } catch (IOException e) {
            MDLog.i(TAG, "connect failed: " + e);
            close(s);
            addressProvider.connectFailed(address);
            retry();
        }
    }

    private void retry() {
        if (!running) {
            return;
        }
        long delay = Math.min(RETRY_FIRST_MS << Math.min(retries, 5), RETRY_MAX_MS);
        retries++;
        timer.schedule(this::connect, delay, TimeUnit.MILLISECONDS);
    }

    private void read(Socket s, Address address) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[WowoimPacket.HEADER_SIZE];
            while (true) {
                header[0] = in.readByte();
                lastReceived = System.currentTimeMillis();
                if (header[0] == 0) {
                    if (in.readByte() == WowoimPacket.PING) {
                        write(s, new byte[]{0, WowoimPacket.PONG});
                    }
                    continue;
                }
                in.readFully(header, 1, WowoimPacket.HEADER_SIZE - 1);
                byte[] body = new byte[WowoimPacket.bodyLength(header)];
                in.readFully(body);
                WowoimPacket packet = new WowoimPacket(header[0], WowoimPacket.sequence(header), body);
                switch (packet.getKind()) {
                    case WowoimPacket.KIND_AUTH:
                        onAuthReply(s, address, body);
                        break;
                    case WowoimPacket.KIND_ACK:
                        // On the task thread, so the task has written all its packets; it succeeds on the last ack.
                        taskThread.execute(() -> {
                            SendTask task = awaitingAck.remove(packet.getSequence());
                            if (task != null && !awaitingAck.containsValue(task)) {
                                task.success();
                            }
                        });
                        break;
                    default:
                        IMessageHandler handler = handlers.get("*");
                        if (handler != null) {
                            handler.matchReceive(packet);
                        }
                        break;
                }
            }
        } catch (IOException e) {
            lost(s, e.toString());
        }
    }

    private void onAuthReply(Socket s, Address address, byte[] body) {
        if (body.length > 0 && body[0] == 0) {
            authenticated = true;
            retries = 0;
            addressProvider.connectSuccess(address);
            event(EVENT_CONNECTED, "connected");
            taskThread.execute(() -> {
                SendTask task;
                while (authenticated && (task = waiting.poll()) != null) {
                    runTask(task);
                }
            });
        } else {
            // A refused login is not retried: the same AuthInfo would be refused again.
            running = false;
            socket = null;
            close(s);
            failWaiting();
            event(EVENT_AUTH_FAILED, "auth refused");
        }
    }

    private void lost(Socket s, String reason) {
        if (s != socket) {
            return;
        }
        socket = null;
        authenticated = false;
        close(s);
        failAwaiting();
        event(EVENT_DISCONNECTED, reason);
        retry();
    }

    private void keepAlive() {
        Socket s = socket;
        if (s == null) {
            return;
        }
        if (System.currentTimeMillis() - lastReceived > 2 * KEEP_ALIVE_MS) {
            lost(s, "keep-alive timed out");
        } else {
            writePing(s);
        }
    }

    private void writePing(Socket s) {
        write(s, new byte[]{0, WowoimPacket.PING});
    }

    private boolean write(Socket s, byte[] bytes) {
        try {
            synchronized (this) {
                if (s == null || s != socket) {
                    return false;
                }
                output.write(bytes);
                output.flush();
            }
            return true;
        } catch (IOException e) {
            timer.execute(() -> lost(s, e.toString()));
            return false;
        }
    }

    private void failAwaiting() {
        Set<SendTask> tasks = new HashSet<>(awaitingAck.values());
        awaitingAck.clear();
        for (SendTask task : tasks) {
            task.failed();
        }
    }

    private void failWaiting() {
        SendTask task;
        while ((task = waiting.poll()) != null) {
            task.failed();
        }
    }

    private void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void event(int event, String msg) {
        MDLog.i(TAG, "event " + event + " " + msg);
        WowoimEventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent(event, msg);
        }
    }
}
