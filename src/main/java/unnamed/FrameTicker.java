/*
 * Repeating tick source built on a Handler. start posts a tick message, and each handled tick
 * passes SystemClock.uptimeMillis to the listener and posts the next one after getInterval while a
 * listener is set. stop clears the listener, drops pending ticks and discards the handler, after
 * which scheduling does nothing, so a stopped ticker cannot run again.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class FrameTicker implements Handler.Callback {

    private static final int MSG_TICK = 1;
    private static final int MIN_INTERVAL = 16;

    private Handler handler;
    private TickListener listener;
    private long interval;

    public FrameTicker() {
        // Handler(Callback) binds to the current thread's Looper, so construction needs a thread
        // that has one, and ticks run on that thread.
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (this) {
            if (msg.what == MSG_TICK) {
                dispatchTick(currentTime());
                if (listener != null) {
                    scheduleNextTick();
                }
            }
            return true;
        }
    }

    public void start() {
        scheduleTick(0);
    }

    public void scheduleTick(long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TICK, delay);
        }
    }

    private void dispatchTick(long now) {
        if (listener != null)
            listener.onTick(now);
    }

    private void scheduleNextTick() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TICK, getInterval());
        }
    }

    public synchronized void setListener(TickListener listener) {
        this.listener = listener;
    }

    public long currentTime() {
        return SystemClock.uptimeMillis();
    }

    public long getInterval() {
        // Floors the interval at 16 ms and stores the result: setInterval(5) yields 16, while
        // setInterval(33) stays 33.
        if (interval <= MIN_INTERVAL) {
            interval = MIN_INTERVAL;
        }
        return interval;
    }

    public void setInterval(long delay) {
        this.interval = delay;
    }

    public synchronized void stop() {
        listener = null;
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
        }
        handler = null;
    }

    public interface TickListener {

        void onTick(long tick);

    }

}
