package unnamed;

/**
 * Marks the start and the successful end of a locate request (see LocationConfig, LocationDispatcher).
 */
public interface ChainRecorder {

    public void startRequestLocation();

    public void endRequestLocation();
}
