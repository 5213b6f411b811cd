/*
 * Reads framed packets from an input stream on a background thread. When a SecureChannel is set it
 * decrypts them, then parses each body into a MessageBatch and passes it to MessageDispatcher.
 * Each frame has a five-byte header whose bytes 3 and 4 give the body length; a two-byte read
 * starting with zero is taken as a pong. start wraps the stream and launches the thread, releasing
 * any earlier run first. stop and release clear the started flag, interrupt the thread, close the
 * stream and drop the listener under the lock, and read failures are reported to the Connection
 * through onError.
 */
package unnamed;

import com.galravan.mdlog.MDLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PacketReader {

    /**
     * Size of the BufferedInputStream that start wraps around the caller's stream.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Fixed header length; bytes 3 and 4 carry the body length (see parseBodyLength).
     */
    private static final int HEADER_SIZE = 5;

    /**
     * When null, bodies are parsed directly without decryption.
     */
    protected SecureChannel decryptor;

    /**
     * Shared by the reader loop and by start and release; once cleared, the loop exits at its next
     * check.
     */
    protected boolean started;

    /**
     * release sets this to null, so the thread checks it for null before most uses.
     */
    protected Connection listener = null;

    /**
     * The current reader thread; an older thread compares itself with this field and stays silent
     * once it has been replaced.
     */
    private ReaderBaseThread readThread = null;

    private InputStream inputStream = null;

    /**
     * Held while release clears the listener and while the thread's catch block reports an error,
     * so the two steps do not interleave.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Base type that lets createReadThread be overridden; running is cleared by release and by the
     * thread's own error handling.
     */
    public abstract static class ReaderBaseThread extends Thread {

        boolean running = true;
    }

    private final class ReadThread extends ReaderBaseThread {

        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        private byte[] header = new byte[HEADER_SIZE];

        private byte[] scratchBuffer;

        private InputStream input = null;

        private int counter = 0;

        public ReadThread(InputStream in) {
            super();
            setName("ReadThread");
            this.input = in;
        }

        /**
         * Fills body from index start up to length, looping over short reads. It returns body once
         * full, or null on end of stream or an IOException. body must have at least length slots.
         */
        private byte[] readFully(InputStream in, int length, byte[] body, int start) {
            try {
                while (start < length) {
                    int i = in.read(body, start, length - start);
                    if (i < 0) {
                        return null;
                    }
                    start = start + i;
                    if (start == length) {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return body;
        }

        @Override
        public void run() {
            int bytesRead;
            // Runs only while this thread's running flag and the reader's started flag both hold.
            while (running && started) {
                try {
                    // A single read may return fewer than five bytes; short reads are completed
                    // below unless they start with zero.
                    bytesRead = input.read(header, 0, HEADER_SIZE);

                    // A pong is {0, PONG}; no packet header starts with 0.
                    if (bytesRead > 0 && bytesRead < HEADER_SIZE && header[0] != 0) {
                        // Completes the header and maps a failed fill to -1, so the next check
                        // raises the closed-stream error. Example: after 3 bytes are read,
                        // readFully fills indexes 3 and 4 and bytesRead becomes 5.
                        bytesRead = readFully(input, HEADER_SIZE, header, bytesRead) == null ? -1 : HEADER_SIZE;
                    }

                    // A negative count means end of stream; throwing routes it to the catch block,
                    // which clears running and reports the error.
                    if (bytesRead < 0) {
                        throw new IOException("input stream closed or failed");
                    }

                    if (bytesRead <= 0) {
                        continue;
                    }

                    // Only a short read whose first byte is 0 can still be 2 here, and that read
                    // is the pong, which is just logged.
                    if (bytesRead == 2) {
                        MDLog.i("wowo_im", "收到消息==pong");
                        continue;
                    }

                    byte[] body = null;
                    if (bytesRead == HEADER_SIZE) {
                        // 以 0x01 0x00 开头时丢弃这两个字节，再补读头部剩余部分
                        if (header[0] == 1 && header[1] == 0) {
                            header[0] = header[2];
                            header[1] = header[3];
                            header[2] = header[4];
                            header = readFully(input, HEADER_SIZE, header, 3);
                            if (header == null) {
                                continue;
                            }
                        }
                        // The body buffer is sized exactly to the declared length and read in full
                        // before handling.
                        int size = parseBodyLength(header);
                        body = new byte[size];
                        byte[] bodyData = readFully(input, size, body, 0);
                        if (bodyData == null) {
                            // Only the current thread reports a short body; a thread that has been
                            // replaced ends without a report.
                            if (readThread == this) {
                                listener.onError("消息 body 读取错误" + getId() + ". ", new Exception());
                            }
                            return;
                        }

                        // Holding the reader's monitor keeps the synchronized start, stop and
                        // isStarted out while a packet is handled, and the re-check drops a packet
                        // that arrives after stop.
                        synchronized (PacketReader.this) {
                            if (!running || !started) {
                                return;
                            }
                            handlePacket(body, size);
                        }
                    } else {
                        // This branch is reached by a short read whose first byte is 0 and whose
                        // length is not 2. With a listener set, the thread reports the error and
                        // ends; without one, it keeps reading.
                        if (listener != null) {
                            listener.onError("消息 header 读取错误" + getId() + ". ", new Exception());
                            return;
                        }
                    }

                    // Ends the loop promptly once stop or a restart has cleared a flag.
                    synchronized (PacketReader.this) {
                        if (!running || !started) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Clearing running makes the loop end after continue. The error is reported
                    // only by the reader's current thread, and anything thrown by onError is
                    // swallowed.
                    running = false;

                    lock.lock();
                    try {
                        if (listener != null && readThread == this) {
                            listener.onError("packetreader stoped. threadid=" + getId() + ". ", e);
                        }
                    } catch (Throwable ta) {
                    } finally {
                        lock.unlock();
                    }
                    continue;
                }
            }
        }
    }

    public PacketReader(Connection connection) {
        // The connection receives errors and is passed along with every dispatched batch.
        this.listener = connection;
    }

    public void setDecryptor(SecureChannel decryptor) {
        this.decryptor = decryptor;
    }

    public synchronized void start(InputStream inputstream) throws IOException {
        // A restart releases the old thread and stream but restores the listener afterwards,
        // because release nulls it.
        if (started) {
            Connection connection = listener;
            release();
            listener = connection;
        }

        started = true;
        inputStream = new BufferedInputStream(inputstream, BUFFER_SIZE);

        readThread = createReadThread(inputStream);
        readThread.start();
    }

    /**
     * Hook for subclasses that supply their own reader thread.
     */
    protected ReaderBaseThread createReadThread(InputStream inputstream) {
        return new ReadThread(inputstream);
    }

    public void setInputStream(InputStream inputstream) throws IOException {
        // Behaves exactly like start, including the restart path.
        start(inputstream);
    }

    private int parseBodyLength(byte[] header) {
        // Builds a four-byte array from two zero bytes plus header bytes 3 and 4 and converts it
        // with ByteUtils.toInt, so header bytes 0 to 2 never affect the length.
        return com.talvetra.wwutil.ByteUtils.toInt(new byte[] {0, 0, header[3], header[4]}, 0);
    }

    private void handlePacket(byte[] body, int length) {
        MessageBatch emessages = null;
        try {
            // Batches are dispatched with the listener, and an empty batch is dropped. Decrypt and
            // parse failures are logged and reported through onError without stopping the reader
            // thread.
            if (decryptor != null) {
                byte[] bytes = decryptor.decryptBytes(body);
                emessages = MessageBatch.parseFrom(bytes);
                int len = emessages.getMessageCount();
                if (len == 0) {
                    return;
                }
                MessageDispatcher.dispatchMessagesWithListener(this.listener, emessages, len);
            } else {
                emessages = MessageBatch.parseFrom(body);
                int len = emessages.getMessageCount();
                if (len == 0) {
                    return;
                }
                MessageDispatcher.dispatchMessagesWithListener(this.listener, emessages, len);
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("wowo_im_im_exception", e);
            if (this.listener != null) {
                listener.onError("error when parse message. ", e);
            }
        }
    }

    private boolean isSpecialPacket(byte[] header) {
        return (header[0] == (byte) 0x01) || (header[1] == (byte) 0x02);
    }

    /**
     * 分发二进制消息
     *
     * @param msg 消息内容
     */
    private void dispatchByteMessage(byte msg) throws Exception {
        MDLog.i("wowo_im","收到消息==" + msg);

        PingPacket pingPacket = new PingPacket();

        PacketSender listener = this.listener.getIncomingListener("msg");
        if (listener != null) {
            if (listener.send(pingPacket)) {
                return;
            }
        }
    }

    public synchronized void stop() {
        // Synchronized, so it waits for any packet currently being handled under the same monitor.
        release();
    }

    protected void release() {
        // Clears started so the loop stops, interrupts the thread, closes and forgets the stream,
        // then nulls the listener under the lock. Exceptions from interrupt and close are ignored.
        MDLog.i("wowo_im","release read thread ...");
        started = false;

        if (readThread != null) {
            readThread.running = false;
            try {
                readThread.interrupt();
            } catch (Exception e) {
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            inputStream = null;
        }
        lock.lock();
        try {
            this.listener = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return if the packet reader is running.
     */
    public synchronized boolean isStarted() {
        return started;
    }

}
