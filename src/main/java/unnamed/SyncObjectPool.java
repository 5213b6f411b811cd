package unnamed;

/**
 * Keyed sync objects. SyncScheduler acquires a key when scheduling and releases it after that
 * key's action has run.
 */
public interface SyncObjectPool {

    void clear();

    /**
     * 申请一个同步对象
     *
     * @param key 对象标示
     */
    void acquire(String key);

    /**
     * 释放一个同步对象
     *
     * @param key 对象标示
     */
    boolean release(String key);

    /**
     * 等待标识
     *
     * @param key 对象标示
     */
    boolean await(String key) throws InterruptedException;

    /**
     * 通知标识到来
     *
     * @param key 对象标示
     */
    void signal(String key);
}
