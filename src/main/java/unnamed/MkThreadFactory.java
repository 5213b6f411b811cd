/*
 * Creates threads at maximum priority, each named with a running number and logged when created.
 */
package unnamed;

import com.galravan.mdlog.MDLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class MkThreadFactory implements ThreadFactory {
    private static final String TAG = "KThreadFactory";
    /**
     * Static, so numbering is shared by every factory instance and starts at 1. The first thread
     * is named "MK-thread #1".
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        final String threadName = "MK-thread #" + threadCounter.getAndIncrement();
        MDLog.i(TAG, "MKThreadFactory -> newThread : " + threadName);
        final Thread t = new Thread(runnable, threadName);
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }
}
