package unnamed;

import com.lanrerix.wwhttp.exception.ApiException;

/**
 * Receives the raw answer of an API request, or the failure that stopped it.
 */
public interface ApiListener<T> {
    void onError(ApiException e);

    void onSuccess(T result);
}
