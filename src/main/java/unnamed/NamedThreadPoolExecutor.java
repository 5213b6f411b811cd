/*
 * A standard ThreadPoolExecutor that also carries a name string. The name is set once in the
 * constructor and read through getName, and all pooling behaviour comes from the superclass
 * unchanged.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 带名字的ThreadPoolExecutor
 *
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {
    private String name;

    public NamedThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
