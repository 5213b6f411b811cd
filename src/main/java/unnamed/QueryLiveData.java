/*
 * Exposes an ObjectBox query's results as LiveData. It subscribes while the LiveData is active and
 * sends every result through a ThrottledDispatcher, which posts to the LiveData no more often than
 * the interval. The subscription is created once in onActive and cancelled when no active
 * observers remain. Queued throttled deliveries are dropped on each onInactive.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import io.objectbox.query.Query;
import io.objectbox.reactive.DataSubscription;

import java.util.List;

/**
 * 节流地把查询结果在主线程派发到 LiveData
 */
public class QueryLiveData<T> extends LiveData<List<T>> {


  /**
   * Defaults to 100 ms; ThrottledDispatcher raises any value below 32 ms to 32.
   */
  private long interval = ThrottledCallback.DEFAULT_INTERVAL;
  private final Query<T> query;
  private DataSubscription subscription;
  private ThrottledDispatcher<List<T>> throttle;

  public QueryLiveData(Query<T> query) {
    this.query = query;
    initThrottle();
  }

  public QueryLiveData(Query<T> query, long interval) {
    this.query = query;
    this.interval = interval;
    initThrottle();
  }

  private void initThrottle() {
    this.throttle = new ThrottledDispatcher(interval) {
      @Override
      public void deliver(Object o) {
        postResult((List<T>)o);
      }

      public void postResult(List<T> result) {
        QueryLiveData.this.postValue(result);
      }

    };
  }

  @Override
  protected void onActive() {
    if (subscription == null) {
      subscription = query.subscribe().observer(throttle::submit);
    }
  }


  @Override
  protected void onInactive() {

    if (!hasActiveObservers()) {
      subscription.cancel();
      subscription = null;
    }

    if(throttle!=null){
      throttle.cancel();
    }

  }


}
