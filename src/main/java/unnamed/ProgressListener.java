/*
 * Callback for a running transfer: current amount against total, plus a done flag.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long current, long total, boolean done);
}
