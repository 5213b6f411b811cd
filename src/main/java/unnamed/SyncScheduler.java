/*
 * Runs scheduled Runnables one at a time, oldest first, on a dedicated worker thread, and
 * coordinates through a SyncObjectPool. schedule acquires the action's key, appends the action and
 * key to two lists, then signals SYNC_KEY to wake the worker. The worker awaits SYNC_KEY while the
 * queue is empty, removes and runs the oldest action, and then releases its key. A worker is
 * created in the constructor, and again by schedule after stop or cancel has cleared the field.
 */
package unnamed;

import android.os.SystemClock;

import com.galravan.mdlog.MDLog;

import java.util.ArrayList;

public class SyncScheduler implements Scheduler {
    private static final String TAG = "SYNC-Scheduler";
    private static final String SYNC_KEY = "WAIT_ACTION_SYNC";
    /**
     * actions and keys are parallel lists: entry i of keys was scheduled with entry i of actions.
     * Every add, remove and clear on either list happens while holding the actions lock.
     */
    private ArrayList<Runnable> actions;
    private ArrayList<String> keys;
    private SyncObjectPool pool;
    private Worker thread;

    public SyncScheduler(SyncObjectPool syncObjectPool) {
        if (syncObjectPool == null) {
            throw new NullPointerException("syncObjectPool must not be null!");
        }
        this.pool = syncObjectPool;
        this.actions = new ArrayList<>();
        this.keys = new ArrayList<>();
        ensureThread();
    }

    private void ensureThread() {
        if (thread == null) {
            // SYNC_KEY is acquired once for each new worker; stop and cancel release it.
            pool.acquire(SYNC_KEY);
            thread = new SchedulerThread("IThread " + hashCode());
            thread.start();
        }
    }

    @Override
    public void schedule(final String key, Runnable action) {
        ensureThread();
        MDLog.d(TAG, "schedule(key: %s, action: %s)", key, action);
        // The worker releases this key after the action has run, pairing this acquire with one
        // later release.
        pool.acquire(key);
        synchronized (actions) {
            actions.add(action);
            keys.add(key);
        }
        // Signals only after both lists are updated, so the woken worker finds the new entry.
        pool.signal(SYNC_KEY);
    }

    @Override
    public void stop() {
        if (thread != null) {
            // terminate clears the running flag and also interrupts the thread, which can end a
            // blocking await with InterruptedException. cancel uses halt instead, which only
            // clears the flag.
            thread.terminate();
        }
        pool.release(SYNC_KEY);
        // Clearing the field lets the next schedule call start a fresh worker.
        thread = null;
    }

    @Override
    public void cancel() {
        if (thread != null) {
            thread.halt();
        }
        pool.release(SYNC_KEY);
        thread = null;
    }

    @Override
    public void reset() {
        // Stops the worker before emptying the lists, so it does not pick up entries while they
        // are being discarded.
        cancel();
        synchronized (actions) {
            actions.clear();
            keys.clear();
        }
        pool.clear();
    }

    private class SchedulerThread extends Thread implements Worker {
        private volatile boolean running = false;

        SchedulerThread(String name) {
            super(name);
        }

        @Override
        public void start() {
            running = true;
            super.start();
        }

        @Override
        public void run() {
            MDLog.d(TAG, "thread: %s--- start!", getName());
            try {
                while (running) {
                    //没有任务时等待
                    while (actions.isEmpty()) {
                        // On false, the inner loop exits with the queue possibly still empty. The
                        // locked check below then ends the thread.
                        if (!pool.await(SYNC_KEY)) {
                            MDLog.d(TAG, "no key: " + SYNC_KEY);
                            break;
                        }
                    }
                    MDLog.d(TAG, "thread: %s---is running: %b, actions: %d, keys: %d", getName(), running, actions.size(), keys.size());
                    // Checked after waking, so a halt or terminate during the wait ends the thread
                    // before it takes another action.
                    if (!running) {
                        break;
                    }
                    Runnable action;
                    String key;
                    synchronized (actions) {
                        // Rechecked under the lock because the emptiness test above is
                        // unsynchronized, and reset can clear the lists in between.
                        if (actions.isEmpty()) {
                            break;
                        }
                        action = actions.remove(0);
                        key = keys.remove(0);
                    }
                    long start = SystemClock.uptimeMillis();
                    MDLog.d(TAG, "thread: %s---action: %s", getName(), String.valueOf(action));
                    if (action != null) {
                        action.run();
                    }
                    MDLog.d(TAG, "thread: %s---action done! action: %s, cast: %d", getName(), String.valueOf(action), SystemClock.uptimeMillis() - start);
                    pool.release(key);
                }
            } catch (InterruptedException e) {
                // An interrupt, such as the one from terminate, ends the loop and the thread.
                MDLog.printErrStackTrace(TAG, e);
            }
            MDLog.d(TAG, "thread: %s--- done!", getName());
        }

        @Override
        public void submit(Runnable action) {
        }

        @Override
        public void terminate() {
            running = false;
            interrupt();
        }

        @Override
        public void halt() {
            this.running = false;
        }
    }
}
