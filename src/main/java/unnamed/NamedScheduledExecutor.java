/*
 * A ScheduledThreadPoolExecutor that carries a name, returned by getName. The core size, thread
 * factory and rejection handler go to the superclass constructor; the maximum size and keep-alive
 * time are set right after it.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NamedScheduledExecutor extends ScheduledThreadPoolExecutor {
    private String name;

    public NamedScheduledExecutor(String name, int corePoolSize,
                               int maximumPoolSize,
                               long keepAliveTime, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue,
                               ThreadFactory threadFactory,
                               RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        // ThreadPoolExecutor throws IllegalArgumentException if this is not positive or is below
        // corePoolSize.
        setMaximumPoolSize(maximumPoolSize);
        setKeepAliveTime(keepAliveTime, unit);
        this.name = name;
    }

    /**
     * Returns name of the pool.
     * @return name of the pool
     */
    public String getName() {
        return name;
    }
}
