/*
 * Runs as a Runnable to bring the stored list versions (message, notify, set, story) up to date
 * with the server over a Connection. run loads the versions and sends the properties. It then
 * performs sync rounds, then waits for pushes to start more rounds. Each round sends a SyncRequest
 * and blocks on responseCondition until receiveAck, the timeout task or destroy clears syncing.
 * receiveAck stores newer versions and either asks for the rest or sends SyncFin. Most of this
 * state is guarded by one lock, shared by the runner thread, the callers of the receive methods
 * and the Timer thread.
 */
package com.talvetra.framework.im.sync;

import android.os.Process;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.im.exception.ResponseTimeoutException;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import unnamed.Connection;
import unnamed.SyncFinRequest;
import unnamed.SyncRequest;
import unnamed.IdGenerator;
import unnamed.AckCommand;
import unnamed.CommandMessage;
import unnamed.PingPacket;
import unnamed.PshCommand;

public class Synchronizer implements Runnable {
    /**
     * One lock guards the round flags. responseCondition wakes the wait inside a sync round, and
     * wakeCondition wakes the push loop.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition responseCondition = lock.newCondition();
    private final Condition wakeCondition = lock.newCondition();

    /**
     * Last versions taken from the server. loadLVs reads the first three from storage; storyLV
     * starts at 0 and changes only through saveLVs.
     */
    private long messageLV = 0, notifyLV = 0, setLV = 0, storyLV = 0;

    /**
     * Set by onPushMessage and cleared by the push loop just before it starts another round.
     */
    private boolean pushPending = false;

    private SyncProperties properties = null;
    private SyncQueue queue = null;
    private Connection channel = null;
    private TimerTask timeoutTask = null;

    /**
     * Set at the start of each round and cleared by receiveAck, which writes it without the lock.
     * Any wake of the round's wait that finds it still set while syncing ends the run with
     * ResponseTimeoutException.
     */
    private boolean ackPending = false;
    /**
     * True while a round awaits an answer; the wait in runSyncLoop exits only once this becomes
     * false.
     */
    private boolean syncing = false;
    /**
     * Decides whether runSyncLoop starts another round. It comes from the ACK's remain flag, or
     * from the timeout task when a retry is allowed.
     */
    private boolean hasRemain = false;
    private boolean destroyed = false;
    /**
     * Runs the timeout task. destroy cancels it, and a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();

    /**
     * Counts the timeouts in the current rounds. At MAX_RETRY_COUNT the timeout task stops
     * retrying and the sync loop throws.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 4;

    public Synchronizer(Connection channel, SyncProperties properties) {
        this.channel = channel;
        this.properties = properties;
        // The id is held only in a local variable. When randomString returns an empty value, the
        // current thread id is used instead.
        String uuid = IdGenerator.randomString(5);
        if (TextUtils.isEmpty(uuid)) {
            uuid = Process.myTid() + "";
        }

    }



    /**
     * Versions must be loaded before the first SyncRequest carries them. Any exception, a sync
     * timeout included, leaves both loops and is reported through channel.onError, so the thread
     * ends.
     */
    public void run() {

        MDLog.i("wowo_im", "Synchronizer launched");
        try {
            loadLVs();
            sendProperties();

            runSyncLoop();

            runPushLoop();
        } catch (Exception e) {
            channel.onError("Synchronizer error", e);
        }

    }

    private void loadLVs() {
        messageLV = ObjectBoxUtils.getMessageLV();
        notifyLV = ObjectBoxUtils.getNotifyLV();
        setLV = ObjectBoxUtils.getSetLV();
    }

    /**
     * Sends only when toJson gives a non-null, non-empty object; otherwise nothing is sent.
     */
    private void sendProperties() throws Exception {
        JSONObject props = properties.toJson();
        if (props != null && props.length() > 0) {
            new SyncSender(properties).send(props);
        }
    }

    private void runSyncLoop() throws Exception {
        // One pass per round. It repeats while the last answer left hasRemain set (remaining data
        // or an allowed retry) and destroy has not been called.
        do {
                syncing = true;
                ackPending = true;
                // With no queue, or an empty queue, no request is sent. Unless something else
                // clears syncing, the wake after 60 seconds then finds ackPending still set and
                // throws.
                if (queue != null && queue.size() > 0) {
                    channel.send(new SyncRequest(messageLV, notifyLV, setLV, storyLV));
                    MDLog.i("wowo_im","first=sync===send==lv = " + messageLV + "notify=lv = " + notifyLV + "set=lv = " + setLV + "storyLV=lv = " + storyLV);
                }


                lock.lock();
                try {
                    // This loops because awaitNanos returns on a signal, a spurious wake or
                    // elapsed time. Example: after an ACK with remain, sendPendingSync sets
                    // syncing again while ackPending is false and retryCount is 0. The wait
                    // therefore resumes without throwing.
                    while (syncing) {
                        try {
                            //每隔1分钟检测一下
                            responseCondition.awaitNanos(TimeUnit.SECONDS.toNanos(60L));
                            if (syncing && (ackPending || retryCount >= MAX_RETRY_COUNT)) {
                                throw new ResponseTimeoutException("sync timeout");
                            }
                        } catch (InterruptedException e) {
                            MDLog.printErrStackTrace("wowo_im_im_exception", e);
                        }
                    }
                } finally {
                    lock.unlock();
                }
                if (!destroyed){
                    //每次sync后都发一次属性
                    sendProperties();
                }
        } while (hasRemain && !destroyed);
        // Reset only after all rounds finish without an exception.
        retryCount = 0;
    }

    /**
     * Called from another thread to stop both loops. All steps run under the lock, so the runner
     * sees the flags together with the signals.
     */
    public void destroy() {
        lock.lock();
        try {
            retryCount = 0;
            destroyed = true;
            //取消掉timer task
            scheduleTimeout(0);
            timer.cancel();
            // Wakes the push loop so it sees destroyed and returns.
            wakeCondition.signalAll();
            // Clearing hasRemain as well as syncing stops runSyncLoop from starting another round
            // once its wait ends.
            if (syncing) {
                syncing = false;
                hasRemain = false;
                //去掉等待
                responseCondition.signalAll();
            }
            properties.close();
        } catch (IOException e) {
            MDLog.printErrStackTrace("wowo_im_im_exception", e);
        } finally {
            lock.unlock();
        }

        MDLog.i("wowo_im", "Synchronizer destoryed");
    }

    /**
     * Between rounds, sleeps until a push is pending and no round is running, then clears the flag
     * and runs a full sync loop. destroyed is checked both before and after the wait.
     */
    private void runPushLoop() throws Exception {
        for (; ; ) {
            if (destroyed) {
                break;
            }

            lock.lock();
            try {
                // The condition loop covers spurious wakes. A push that is noticed while a round
                // runs stays pending until syncing clears.
                while (!destroyed && (syncing || !pushPending)) {
                    try {
                        wakeCondition.await();
                    } catch (Exception e) {
                        MDLog.printErrStackTrace("wowo_im_im_exception", e);
                    }
                }
                // Cleared before the round starts, so a push that arrives during the round sets it
                // again and causes one more round.
                pushPending = false;
            } finally {
                lock.unlock();
            }


            if (destroyed) {
                break;
            }
            runSyncLoop();

            continue;
        }
    }

    /**
     * Cancels and purges any pending task first, so at most one is scheduled. A timeout of 0 or
     * less only cancels, which is how receiveAck and destroy use it.
     */
    private void scheduleTimeout(long timeout) {

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
            timer.purge();
        }

        if (timeout > 0) {

            timeoutTask = new TimerTask() {

                @Override
                public void run() {
                    try {
                        Synchronizer.this.lock.lock();
                        // Each timeout during a round counts one retry, with MAX_RETRY_COUNT at 4.
                        // On the first three timeouts retryCount goes from 1 to 3, hasRemain is
                        // true and syncing false, so the sync loop wakes and starts another round.
                        // On the fourth, retryCount is 4, hasRemain is false and syncing stays
                        // true, so the woken loop throws.
                        if (syncing) {
                            retryCount++;
                            hasRemain = retryCount < MAX_RETRY_COUNT;
                            syncing = retryCount >= MAX_RETRY_COUNT;
                            Synchronizer.this.responseCondition.signal();
                        }
                        MDLog.i("wowo_im", "sync timeout");
                    } catch (Exception e) {
                        Synchronizer.this.channel.onError(" send list version failed ", e);
                    } finally {
                        Synchronizer.this.lock.unlock();
                    }
                }
            };
            timer.schedule(timeoutTask, timeout);
        }


    }

    /**
     * Handles the server's answer to a SyncRequest and returns true in every case. ackPending is
     * cleared first, outside the lock, so the timeout check in the sync loop no longer fires for
     * this round.
     */
    public boolean receiveAck(AckCommand ack) {
        MDLog.i("wowo_im", "Synchronizer receive ACK");
        ackPending = false;
        lock.lock();
        try {
            MDLog.i("wowo_im", "hashcode" + this.hashCode() + " thread = " + Thread.currentThread() + " Synchronizer receive ACK. lv = " + ack.getLv() + "notify LV = " + ack.getNotifyLv() + "set LV = " + ack.getSetLv());
            // The ACK is skipped only when none of the three versions is newer. The finally block
            // still cancels the timer and signals; syncing and hasRemain are cleared so the round ends.
            if (messageLV >= ack.getLv() && notifyLV >= ack.getNotifyLv() && setLV >= ack.getSetLv()) {
                syncing = false;
                hasRemain = false;
                return true;
            }

            //更新并且存储lv
            messageLV = ack.getLv();
            // Reached when at least one ACK version is newer, e.g. local 10/5/3 against ACK
            // 12/5/3. All three fields are then overwritten from the ACK, even a version older
            // than the local one. storyLV is passed through unchanged.
            notifyLV = ack.getNotifyLv();
            setLV = ack.getSetLv();
            saveLVs(messageLV, notifyLV, setLV, storyLV);

            retryCount = 0;
            // Decides whether runSyncLoop starts another pass after this wait ends.
            hasRemain = ack.getRemain();
            syncing = false;

            if (hasRemain) {
                MDLog.i("wowo_im", "Synchronizer receive ACK have remain. " + hasRemain);
                //判断下是否正在sync，保证唯一
                if (!syncing) {
                    sendPendingSync();
                }
            } else {
                // With nothing remaining, the round is closed with SyncFin carrying the versions
                // just stored.
                sendSyncFin(messageLV, notifyLV, setLV, storyLV);
            }
        } finally {
            // Runs on every path, the early return included: cancels any timeout and wakes the
            // sync loop so it checks syncing again.
            scheduleTimeout(0);
            responseCondition.signal();
            lock.unlock();
        }
        return true;
    }

    /**
     * A send failure is only logged and syncing is left as it was. receiveAck has already cleared
     * it before calling.
     */
    private void sendSyncFin(long messageLV2, long notifyLV2, long setLV2, long storyLV2) {
        try {
            channel.send(new SyncFinRequest(messageLV2, notifyLV2, setLV2, storyLV2));
            syncing = false;
            MDLog.i("wowo_im", this.hashCode() + "Synchronizer receive SyncFIN. lv = " + messageLV2 + "notify LV = " + notifyLV2 + "set LV = " + setLV2 + "storyLV = " + storyLV2);
        } catch (Exception e) {
            MDLog.printErrStackTrace("wowo_im_im_exception", e);
        }
    }

    /**
     * Marks a push as pending and at once sends a SyncRequest under the lock. Returns true even
     * when sending fails.
     */
    public boolean onPushMessage(PshCommand push) {

        MDLog.i("wowo_im", "get push message");
        lock.lock();
        try {
            pushPending = true;
            sendPendingSync();
        } catch (Exception e) {
            channel.onError("Synchronizer error", e);
        } finally {
            lock.unlock();
        }
        return true;

    }

    /**
     * Does nothing unless the queue is set and non-empty. syncing is set before the send, so after
     * a send failure, which is only logged, it stays true and the sync loop keeps waiting until
     * syncing is cleared elsewhere.
     */
    private void sendPendingSync() {
        try {
            if (queue == null || queue.size() <= 0) {
                return;
            }
            syncing = true;
            channel.send(new SyncRequest(messageLV, notifyLV, setLV, storyLV));
            MDLog.i("wowo_im", this.hashCode() + "first=sync===send==lv = " + messageLV + "notify=lv = " + notifyLV + "set=lv = " + setLV + "storyLV = " + storyLV);
        } catch (Exception e) {
            MDLog.printErrStackTrace("wowo_im_im_exception", e);
        }
    }

    /**
     * Writes the four versions to the fields, then stores each through ObjectBoxUtils, so a later
     * loadLVs sees the message, notify and set values.
     */
    private void saveLVs(long messageLV, long notifyLV, long setLV, long storyLV) {
        this.messageLV = messageLV;
        this.notifyLV = notifyLV;
        this.setLV = setLV;
        this.storyLV = storyLV;
        ObjectBoxUtils.updateMsgLV(messageLV);
        ObjectBoxUtils.updateNotifyLV(notifyLV);
        ObjectBoxUtils.updateSetLV(setLV);
        ObjectBoxUtils.updateStoryLV(storyLV);
    }

    private long getMessageLV() {
        return messageLV;
    }

    public SyncQueue getQueue() {
        return queue;
    }

    /**
     * The queue gates every SyncRequest: while it is null or empty, rounds send nothing.
     */
    public void setQueue(SyncQueue queue) {
        this.queue = queue;
    }

    /**
     * Returns false for every input, null included.
     */
    public boolean onRemoteSync(CommandMessage remotesync) throws Exception {
        if (remotesync == null) {
            return false;
        }
        return false;
    }

    /**
     * Accepts every heartbeat and leaves the sync state untouched.
     */
    public boolean onHeartbeat(PingPacket heartbeat) {
        return true;
    }


}
