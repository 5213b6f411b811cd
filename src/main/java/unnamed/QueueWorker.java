/*
 * Holds a shared blocking deque and a worker thread that runs this object. start launches that
 * thread once, and resume launches a fresh one after pause. pause only sets the flag read by
 * isPaused and resume; it does not interrupt the running thread. The base run only sets hasRun.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.LinkedBlockingDeque;

public class QueueWorker<E> implements Runnable {
    protected LinkedBlockingDeque<E> queue;
    private Thread worker;
    public boolean hasRun;
    private boolean paused;

    public QueueWorker(LinkedBlockingDeque<E> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        hasRun = true;
    }

    /**
     * Only the first call creates a thread, named after the runtime class plus _TASK, e.g.
     * ClusterWorker_TASK; later calls do nothing even after that thread has ended.
     */
    public void start() {
        if (worker == null) {
            worker = new Thread(this, this.getClass().getSimpleName() + "_TASK");
            worker.start();
        }
    }

    public void pause() {
        paused = true;
    }

    /**
     * Does nothing unless paused; otherwise it starts a new, unnamed thread on this runnable and
     * replaces the worker reference.
     */
    public void resume() {
        Log.e("TAG", "resume...000..." + Class.class.getName());
        if (!paused) {
            return;
        }
        paused = false;
        worker = new Thread(this);
        worker.start();
        Log.e("TAG", "resume...111..." + Class.class.getName());
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Creates a deque lazily if none was supplied; put blocks only when the deque is bounded and
     * full.
     */
    public void enqueue(E elem) {
        if (queue == null) {
            queue = new LinkedBlockingDeque<>();
        }
        try {
            queue.put(elem);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty deque instead of waiting, but take can still block if another
     * consumer empties it between the check and the take.
     */
    public E dequeue() {
        if (isEmpty()) {
            return null;
        }
        try {
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * -1 tells a missing deque apart from an empty one.
     */
    public int size() {
        if (queue == null) {
            return -1;
        }
        return queue.size();
    }

    public boolean isStarted() {
        return worker != null;
    }

    public boolean isEmpty() {
        return queue == null || queue.isEmpty();
    }
}
