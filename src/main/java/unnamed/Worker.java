/*
 * Lifecycle contract for a background worker, implemented by SyncScheduler's thread.
 */
package unnamed;

public interface Worker {
    void start();

    void submit(Runnable action);

    void terminate();

    void halt();
}
