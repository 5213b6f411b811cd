/*
 * Throttles results to a subscriber on the main thread and ties the throttle to a host component's
 * lifecycle. submit keeps only the latest value and, when idle, starts a handler loop that
 * delivers the pending value and then re-arms itself every interval. While the loop runs, further
 * submits only overwrite the pending value. onPause stops the loop through cancel, and onResume
 * restarts it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.framework.base.ActivityLifecycleListener;
import com.talvetra.framework.base.ComponentHost;

/**
 * 节流回调，保证回调周期
 */
public abstract class ThrottledCallback<T> extends ActivityLifecycleListener implements ResultCallback<T> {

  public static final long MIN_INTERVAL = 32;
  public static final long DEFAULT_INTERVAL = 100;


  //回调最小间隔毫秒
  private long interval = DEFAULT_INTERVAL;

  //是否准备完毕，可回调业务数据
  private boolean ready = true;

  //等待回调中的数据
  private T pending = null;

  private ThrottleHandler handler;


  public ThrottledCallback(long interval, ComponentHost host) {

    super(host);

    // Intervals below 32 ms are clamped, e.g. 10 becomes 32.
    this.interval = interval < MIN_INTERVAL ? MIN_INTERVAL : interval;
    this.handler = new ThrottleHandler(Looper.getMainLooper(), this);

  }


  @Override
  public void submit(T t) {
    pending = t;
    scheduleDispatch();
  }



  private void scheduleDispatch() {

    if (ready) {

      // ready stays false while the loop runs, so a burst of submits schedules one message; only
      // cancel sets it back to true.
      ready = false;

      //立即派发一次，之后由handler按间隔循环派发
      handler.removeCallbacksAndMessages(null);
      handler.sendEmptyMessage(0);

    }

  }


  /**
   * 停止派发并重置状态
   */
  public void cancel() {

    if (handler == null) {
      return;
    }

    handler.removeCallbacksAndMessages(null);
    ready = true;

  }


  /**
   * 传递相关数据
   */
  public abstract void deliver(T t);



  /**
   * 自定义handler
   */
  private static class ThrottleHandler<T> extends Handler {

    private ThrottledCallback owner;


    public ThrottleHandler(Looper looper, ThrottledCallback<T> owner) {
      super(looper);
      this.owner = owner;
    }


    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);


      if (owner != null && owner.handler != null) {
        owner.handler.removeCallbacksAndMessages(null);
        // Re-arming before the pending check keeps the loop ticking even when nothing is pending,
        // until cancel removes the message.
        owner.handler.sendEmptyMessageDelayed(0, owner.interval);

        if (owner.pending == null) {
          return;
        }
        owner.deliver(owner.pending);


        //清空pending
        owner.pending=null;

      }
    }


  }


  @Override
  public void onResume() {

    super.onResume();

    scheduleDispatch();

  }

  @Override
  public void onPause() {

    super.onPause();

    cancel();

  }


}
