package unnamed;

/**
 * 调度各种任务
 */

public interface Scheduler {
    /**
     * 安排任务执行
     *
     * @param key    队列ID
     * @param action 需要执行的任务
     */
    void schedule(String key, Runnable action);

    /**
     * 完成之后调用，退出任务循环
     */
    void stop();

    /**
     * 取消任务，不中断线程
     */
    void cancel();

    /**
     * 重置彻底清空所有任务
     */
    void reset();
}
