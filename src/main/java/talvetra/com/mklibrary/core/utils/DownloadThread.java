/*
 * Runs posted Runnables in order on one shared background HandlerThread. Tasks posted before the
 * looper is ready wait in pendingTasks and are handed to the handler in onLooperPrepared. Access
 * to handler and pendingTasks synchronizes on the instance. release stops the thread and drops the
 * reference, so the next getInstance creates and starts a new thread.
 */
package talvetra.com.mklibrary.core.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

public class DownloadThread extends HandlerThread {

    private static volatile DownloadThread instance;

    private Handler handler;
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    DownloadThread(String name) {
        super(name);
    }

    /**
     * Double-checked locking on the volatile field makes sure only one thread is created and
     * started.
     */
    public static DownloadThread getInstance() {
        if (instance == null) {
            synchronized (DownloadThread.class) {
                if (instance == null) {
                    instance = new DownloadThread("downloadhandler");
                    instance.start();
                }
            }
        }
        return instance;
    }

    /**
     * Because quitSafely clears tasks first, posted tasks that have not started are dropped; a
     * running task still finishes.
     */
    public static void release() {
        if (instance != null) {
            instance.quitSafely();
        }
        instance = null;
    }

    @Override
    protected synchronized void onLooperPrepared() {
        // Runs on this thread, so the no-argument Handler binds to this thread's looper.
        handler = new Handler();
        // Copies and clears before posting, so the queue is empty once the handler exists, and the
        // original posting order is kept.
        ArrayList<Runnable> clone = (ArrayList<Runnable>) pendingTasks.clone();
        pendingTasks.clear();
        if (!clone.isEmpty()) {
            for (Runnable r : clone) {
                handler.post(r);
            }
        }
    }

    public synchronized void post(Runnable runnable) {
        if (handler == null) {
            pendingTasks.add(runnable);
        } else {
            handler.post(runnable);
        }
    }

    /**
     * The handler removes every queued post of the runnable, while ArrayList.remove drops only its
     * first pending copy.
     */
    public synchronized void removeTask(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        } else {
            pendingTasks.remove(runnable);
        }
    }

    public synchronized void clearTasks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pendingTasks.clear();
    }

    @Override
    public synchronized boolean quit() {
        clearTasks();
        return super.quit();
    }

    @Override
    public synchronized boolean quitSafely() {
        clearTasks();
        return super.quitSafely();
    }
}
