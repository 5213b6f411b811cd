/*
 * Queues outgoing commands and writes them from a background thread. Each command is written as
 * the header from getHeader followed by its body, and the body is encrypted with the SecureChannel
 * except for ping and auth packets. start clears the queue, queues a ping, wraps the output stream
 * and starts the write thread; a restart first releases the old state but keeps the listener. A
 * separate keep-alive thread, created by startKeepAlive from the connection's config, queues the
 * shared ping packet at each interval. release stops both threads, clears the queue, closes the
 * stream and nulls the listener under the lock.
 */
package unnamed;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * packet 发送
 */
public class PacketWriter {

    private static final int FLAG_PLAIN = 0x02;

    private static final int FLAG_ENCRYPTED = 0x01;

    /**
     * A LinkedBlockingQueue with the default capacity, so put does not block in practice. The
     * write thread takes from it, and start and release clear it.
     */
    protected final BlockingQueue<ImCommand> sendQueue;

    /**
     * Read by the write loop and by the keep-alive loop; KeepAliveTask.run also sets it to true.
     */
    protected boolean started;

    /**
     * When null, every packet is written without encryption.
     */
    protected SecureChannel encryptor;

    protected Connection listener = null;

    /**
     * The current write thread; an older thread compares itself with this field to decide whether
     * to report errors.
     */
    protected WriterBaseThread writeThread = null;

    protected Thread keepAliveThread = null;

    protected OutputStream output = null;

    /**
     * Held while release nulls the listener and while a write thread reports an error through it.
     */
    protected Lock lock = new ReentrantLock();

    private KeepAliveTask keepAliveTask = null;

    /**
     * im 长连接心跳间隔
     */
    private static int keepAliveInterval = 0;

    /**
     * One ping instance is reused for the start ping and for every heartbeat.
     */
    private ImCommand pingPacket = new PingPacket();

    /**
     * Replaced by an EncryptedAuthPacket once an encryptor is set.
     */
    private ImCommand authPacket = new AuthPacket();

    public PacketWriter(Connection connection) {
        this.listener = connection;
        this.sendQueue = new LinkedBlockingQueue<>();
    }

    public void setEncryptor(SecureChannel encryptor) {
        this.encryptor = encryptor;
        // Passing null leaves the current auth packet in place.
        if (this.encryptor != null) {
            authPacket = new EncryptedAuthPacket(this.encryptor);
        }
    }

    public synchronized void start(OutputStream outputstream) throws IOException {
        if (started) {
            Connection connection = listener;
            release();
            listener = connection;
        }

        started = true;
        // The queue is cleared before the ping is added, so the ping is the first packet the new
        // thread writes. output is assigned before the thread starts, because the thread writes to
        // it.
        sendQueue.clear();

        sendPacket(pingPacket);
        output = new BufferedOutputStream(outputstream);

        writeThread = createWriteThread();
        writeThread.start();
    }

    /**
     * Hook for subclasses that supply their own write thread.
     */
    protected WriterBaseThread createWriteThread() {
        return new WriteThread();
    }

    /**
     * 设置输出流
     */
    public void setOutputStream(OutputStream outputstream) throws IOException {
        // Replaces only the stream; the queue, the thread and started are left as they are, so
        // this does not restart the writer.
        output = new BufferedOutputStream(outputstream);
    }

    public synchronized void stop() {
        release();
    }

    protected void release() {
        // start saves and restores the listener around this call, since this method nulls it last.
        // Errors from clear, interrupt and close are ignored.
        MDLog.i("wowo_im","release write thread ...");
        started = false;

        try {
            sendQueue.clear();
        } catch (Exception e) {
        }

        if (writeThread != null) {
            writeThread.running = false;

            try {
                writeThread.interrupt();
            } catch (Exception e) {
            }
            writeThread = null;
        }

        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {}
            output = null;
        }

        if (keepAliveTask != null) {
            keepAliveTask.alive = false;
            keepAliveTask = null;
        }

        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }

        lock.lock();
        try {
            this.listener = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true if the packet writer has been started.
     *
     * @return true if the packet writer has been started.
     */
    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Base type that lets createWriteThread be overridden; running is cleared by release and by
     * the thread's error handling.
     */
    public abstract static class WriterBaseThread extends Thread {

        boolean running = true;
    }

    /**
     * 将 packet 放入发送队列。
     */
    public void sendPacket(ImCommand packet) {
        try {
            // Sets running on the current write thread back to true, then queues the packet; an
            // interrupt during put is only logged.
            if (writeThread != null) {
                writeThread.running = true;
            }

            sendQueue.put(packet);
        } catch (InterruptedException e) {
            Logger.printException(e);
        }
    }

    public void sendHeartbeat() {
        // Starts the keep-alive task on first use and queues a ping only if a task then exists;
        // startKeepAlive creates none when the config timeout is not positive, so nothing is sent
        // in that case.
        if (keepAliveTask == null) {
            startKeepAlive();
        }

        if (keepAliveTask != null) {
            sendPacket(pingPacket);
        }
    }

    /**
     * 发送 auth message
     */
    public void sendAuth() {
        // Auth is skipped while the app has no wowoxId.
        if (TextUtils.isEmpty(WowoAppHelper.getWowoxId())) {
            return;
        }
        sendPacket(authPacket);
    }

    private final class WriteThread extends WriterBaseThread {

        public WriteThread() {
            super();
            setName("WriteThread");
        }

        @Override
        public void run() {
            try {
                // take blocks until a packet arrives; an interrupt from release makes it throw,
                // and the catch block then clears running.
                while (running && started) {
                    try {
                        if (this.isInterrupted()) {
                            /*
                             * 如果此线程被中断，则马上返回。
                             */
                            return;
                        }

                        ImCommand sendPacket = sendQueue.take();
                        // Ping and auth packets are always written plain; other packets are
                        // encrypted only when an encryptor is set.
                        boolean encrypt = true;

                        if (sendPacket instanceof PingPacket) {
                            encrypt = false;
                            MDLog.i("wowo_im", "send ping");
                        } else if (sendPacket instanceof AuthPacket) {
                            encrypt = false;
                            MDLog.i("wowo_im", "send auth packet.");
                            LogUtils.logDebug(com.talvetra.wwutil.ByteUtils.toHexString(sendPacket.getHeader(0)));
                        } else {
                            MDLog.i("wowo_im", "send packet");
                        }

                        if (sendPacket != null && sendPacket instanceof MessageCommand) {
                            if (((MessageCommand) sendPacket).getMessage() != null) {
                                MDLog.i("wowo_im", "packet writer send message cmdId = " + ((MessageCommand) sendPacket).getMessage().getMessageId());
                            }
                        }

                        if (encryptor == null) {
                            encrypt = false;
                        }

                        /* 是否加密流 */
                        final byte[] data = sendPacket.getBody();
                        // The header is first built for length 0 and rebuilt for the encrypted
                        // length when encryption yields bytes. Example: a 40-byte body that
                        // encrypts to 48 bytes gets getHeader(48).
                        byte[] header = sendPacket.getHeader(0);
                        if (encrypt && encryptor != null) {
                            byte[] out = encryptor.encryptBytes(data);
                            if (encrypt && out != null && out.length > 0) {
                                header = sendPacket.getHeader(out.length);
                            }

                            if (header != null && header.length > 0) {
                                output.write(header);
                            }

                            if (out != null && out.length >= 0) {
                                output.write(out);
                            }
                        } else {
                            if (header != null && header.length > 0) {
                                output.write(header);
                            }

                            if (data != null && data.length >= 0) {
                                output.write(data);
                            }
                        }

                        // Flush out the packet data
                        output.flush();
                        MDLog.i("wowo_im", "send packet finish");
                        MDLog.i("wowo_thread", "write packet.thread id=" + getId());
                    } catch (Exception e) {
                        // A failed take or write clears running and closes the stream. The
                        // listener is told only if this is still the current write thread.
                        MDLog.i("wowo_im", "packet writer close socket");
                        running = false;
                        output.close();

                        lock.lock();
                        try {
                            if (listener != null && writeThread == this) {
                                listener.onError("packetwriter stoped. thread id=" + getId() + ". ", e);
                            }
                        } catch (Throwable te) { } finally {
                            lock.unlock();
                        }
                    }
                }
            } catch (Exception e) {
                // Catches failures raised inside the inner handler, such as from closing the
                // stream, and reports them the same way.
                running = false;

                lock.lock();
                try {
                    if (listener != null && writeThread == this) {
                        listener.onError("packetwriter stoped. thread id=" + getId() + ". ", e);
                    }
                } catch (Throwable tf) { } finally {
                    lock.unlock();
                }
            } finally {
                // The queue is cleared however the thread ends, so any packets still waiting are
                // dropped.
                sendQueue.clear();
            }
        }
    }

    /**
     * Runnable that queues a ping at once, then one every heartbeatInterval seconds until alive is
     * cleared or the writer stops. Its PacketSender send only logs and returns true, and
     * registerListener does nothing.
     */
    protected class KeepAliveTask implements PacketSender, Runnable {

        private boolean alive = true;

        private int missCount = 0;

        private int sentCount = 0;

        private long lastSentTime = 0;

        /**
         * Set to 1 for the first task that finds keepAliveInterval at zero and 2 for later tasks;
         * nothing in this class reads it.
         */
        private int phase;

        /**
         * 心跳包间隔 单位:s
         */
        int heartbeatInterval = 0;

        int connectTimeout;

        int initialInterval;

        int retryInterval;

        int maxInterval;

        /**
         * Create a new {@link KeepAliveTask} object.
         *
         * @param local 心跳包间隔 单位:s
         */
        public KeepAliveTask(int connectTimeout, int local, int remote, int max) {
            // heartbeatInterval and initialInterval both take the local value, which
            // startKeepAlive reads from the config's retry interval.
            this.heartbeatInterval = local;
            this.connectTimeout = connectTimeout;
            this.initialInterval = local;
            this.retryInterval = remote;
            this.maxInterval = max;

            //首次创建时记录心跳间隔
            if (keepAliveInterval == 0) {
                keepAliveInterval = local;
                phase = 1;
            } else {
                phase = 2;
            }

            // Marks the connection active when the task is built; listener must be non-null at
            // this point.
            listener.setLastActiveTime(System.currentTimeMillis());
        }

        @Override
        public void run() {
            alive = true;
            // Marks the writer started so the loop condition holds even before start has run.
            started = true;

            sendPacket(pingPacket);
            while (alive && isStarted()) {
                try {
                    // Sleeps heartbeatInterval seconds, for example 30 gives 30000 ms. An
                    // interrupt only cuts the sleep short, and the alive check below then decides
                    // whether to stop.
                    Thread.sleep(heartbeatInterval * 1000);
                } catch (InterruptedException e) {
                    // we don't care in this case
                }

                if (!alive) {
                    break;
                }

                try {
                    sendPacket(pingPacket);
                    MDLog.i("wowo_thread", "keep alive.thread id=" + Thread.currentThread().getId());
                } catch (Exception e) {
                    Logger.printMessage("connection is null.");
                }
            }
        }

        public void sendPing() {
            sendPacket(pingPacket);
        }

        @Override
        public void registerListener(String packetId, PacketSender listener) {
        }

        @Override
        public boolean send(ImCommand pack) throws JSONException, Exception {
            MDLog.i("wowo_im", "收到包");
            return true;
        }
    }

    /**
     * 生成心跳定时器
     */
    public synchronized void startKeepAlive() {

        // Any existing task and thread are stopped before a new one may be created.
        if (keepAliveTask != null) {
            keepAliveTask.alive = false;
        }

        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }

        // No new task starts when the config timeout is zero or negative. Otherwise the retry
        // interval, min length, max length and fixed timeout become the task's local, remote, max
        // and connect-timeout values.
        if (listener.getConfig().getTimeout() > 0) {
            ClientConfig config = listener.getConfig();

            int local = config.getRetryInterval();
            int remote = config.getMinLength();
            int max = config.getMaxLength();
            int fixed = config.getFixedTimeout();

            keepAliveTask = new KeepAliveTask(fixed, local, remote, max);
            keepAliveThread = new Thread(keepAliveTask, "KeepAlive");
            keepAliveThread.start();
        }
    }
}
