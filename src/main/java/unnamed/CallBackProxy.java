package unnamed;

import com.lanrerix.wwhttp.model.ApiResult;

/**
 * Hands the answer of a request to a listener. R names the envelope the answer comes in and T the
 * value the listener takes; callers subclass it anonymously so the two stay readable at runtime.
 */
public abstract class CallBackProxy<R extends ApiResult<T>, T> {
    private final ApiListener<T> listener;

    public CallBackProxy(ApiListener<T> listener) {
        this.listener = listener;
    }

    public ApiListener<T> getListener() {
        return listener;
    }
}
