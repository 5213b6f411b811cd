package unnamed;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work on one thread pool per priority level: 1 = urgent ... 4 = idle work.
 * A level outside 1..4 counts as the nearest one.
 */
public class TaskRunner {

    private static final int LEVELS = 4;
    private static final int[] THREAD_PRIORITY = {
            Process.THREAD_PRIORITY_DEFAULT,
            Process.THREAD_PRIORITY_BACKGROUND,
            Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE,
            Process.THREAD_PRIORITY_LOWEST,
    };
    private static final int[] POOL_SIZE = {4, 4, 2, 1};
    private static final ExecutorService[] POOLS = new ExecutorService[LEVELS];

    private static int level(int priority) {
        return Math.max(1, Math.min(LEVELS, priority)) - 1;
    }

    static synchronized ExecutorService pool(int priority) {
        final int level = level(priority);
        if (POOLS[level] == null) {
            final AtomicInteger count = new AtomicInteger();
            ThreadFactory factory = new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Process.setThreadPriority(THREAD_PRIORITY[level]);
                            r.run();
                        }
                    }, "TaskRunner-" + (level + 1) + "-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            };
            ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE[level], POOL_SIZE[level],
                    30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
            executor.allowCoreThreadTimeOut(true);
            POOLS[level] = executor;
        }
        return POOLS[level];
    }

    public static void execute(int priority, final Runnable task) {
        pool(priority).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    ErrorReporter.getInstance().report(t);
                }
            }
        });
    }

    /** Queues the task behind the work already waiting at its level. */
    public static void schedule(int priority, Runnable task) {
        execute(priority, task);
    }
}
