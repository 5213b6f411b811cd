/*
 * Runs an upload on TaskExecutor and blocks the caller until the worker signals completion or a
 * timeout passes. The worker sets waiting to false and calls notifyAll on the interned string
 * "FastUploader", a monitor that every instance shares. The caller waits only while waiting is
 * still true, so a worker that finishes first is not missed. upload passes its boolean result back
 * through uploadResult.
 */
package app.crash;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class FastUploader {
    public final String lockName = "FastUploader";
    /**
     * Upper bound in milliseconds for the timed waits; the no-argument constructor sets 2000.
     */
    public long timeoutMillis;
    /**
     * True until a worker finishes. It is read and written only under the lock, so a waiter that
     * checks it first cannot miss an earlier notify.
     */
    public boolean waiting = true;
    public AtomicBoolean uploadResult = new AtomicBoolean(false);

    public FastUploader() {
        this(2000L);
    }

    public FastUploader(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Hands ActivityTracker's pending records to Uploader.upload and blocks for at most
     * timeoutMillis. The worker releases the waiter even after a logged failure or when there are
     * no records. The single wait is not looped, so any notifyAll on the shared lock also ends it.
     */
    public void uploadPending() {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String[] records = ActivityTracker.getPendingRecords();
                    if (records != null && records.length > 0) {
                        Uploader.upload(records);
                    }
                }
                catch (Throwable throwable) {
                    ErrorLogger.logException(throwable);
                }
                synchronized ("FastUploader") {
                    FastUploader.this.waiting = false;
                    "FastUploader".notifyAll();
                    return;
                }
            }
        });
        synchronized ("FastUploader") {
            if (this.waiting) {
                try {
                    "FastUploader".wait(this.timeoutMillis);
                }
                catch (InterruptedException interruptedException) {
                    ErrorLogger.logException(interruptedException);
                }
            }
            return;
        }
    }

    /**
     * timed true bounds the wait by timeoutMillis, while false waits for the worker's notify. A
     * timed-out call returns the current result, which is false unless the upload already
     * finished.
     */
    public boolean upload(final File file, final boolean timed) {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                FastUploader.this.uploadResult.set(UploadClient.upload(file));
                synchronized ("FastUploader") {
                    FastUploader.this.waiting = false;
                    "FastUploader".notifyAll();
                    return;
                }
            }
        });
        synchronized ("FastUploader") {
            if (this.waiting) {
                if (!timed) {
                    try {
                        while (this.waiting) {
                            "FastUploader".wait();
                        }
                    }
                    catch (InterruptedException interruptedException) {
                        // Restores the interrupt flag that wait cleared, so the caller can still
                        // see the interrupt.
                        Thread.currentThread().interrupt();
                        ErrorLogger.logException(interruptedException);
                    }
                } else {
                    try {
                        // Recomputes the time left after each wake, so spurious wakeups neither
                        // end the wait early nor extend it. With 2000 ms and a wake at 1500 ms, it
                        // waits 500 ms more.
                        long deadline = System.currentTimeMillis() + this.timeoutMillis;
                        for (long left = this.timeoutMillis; this.waiting && left > 0; left = deadline - System.currentTimeMillis()) {
                            "FastUploader".wait(left);
                        }
                    }
                    catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                        ErrorLogger.logException(interruptedException);
                    }
                }
            }
            return this.uploadResult.get();
        }
    }

}
