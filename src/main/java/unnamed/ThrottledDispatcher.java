/*
 * Rate-limits deliveries. A submit arriving at least interval ms after the last delivery is
 * delivered at once on the caller's thread; any other submit is posted to the main thread for when
 * the interval expires. Each submit clears any queued delivery, so only the latest value in a
 * burst arrives.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 节流回调，保证回调周期
 */
public abstract class ThrottledDispatcher<T> implements ResultCallback<T> {

    public static final long MIN_INTERVAL = 32;

    //回调最小间隔毫秒
    private long interval = MIN_INTERVAL;

    //上一次派发的时间
    private long lastDispatch;

    private Handler handler;

    public ThrottledDispatcher(long interval) {
        this.interval = interval < MIN_INTERVAL ? MIN_INTERVAL : interval;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void submit(final T t) {
        handler.removeCallbacksAndMessages(null);
        long delta = System.currentTimeMillis() - lastDispatch;
        // lastDispatch starts at 0, so the first submit is delivered at once; with interval 100
        // and a delivery 30 ms ago, the value is posted to run in 70 ms.
        if (delta >= interval) {
            deliver(t);
            lastDispatch = System.currentTimeMillis();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deliver(t);
                    lastDispatch = System.currentTimeMillis();
                }
            }, interval - delta);
        }
    }

    /**
     * 传递相关数据
     */
    public abstract void deliver(T t);


    /**
     * 取消待派发的数据
     */
    public void cancel() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
