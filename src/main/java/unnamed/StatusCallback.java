/*
 * Callback that receives a numeric status code for a user id.
 */
package unnamed;

public interface StatusCallback {
    void onStatus(String userId, int status);
}
