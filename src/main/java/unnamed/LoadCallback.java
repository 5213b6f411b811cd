/*
 * Callback that receives either a string result or the exception that ended loading.
 */
package unnamed;

public interface LoadCallback {
    void onSuccess(String data);

    void onError(Exception exception);
}
