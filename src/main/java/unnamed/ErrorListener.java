package unnamed;

/**
 * Told each error line TraceLogger logs.
 */
public interface ErrorListener {
    void onError(String log);
}
