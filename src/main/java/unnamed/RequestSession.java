package unnamed;

/**
 * One open request session of the old IM layer; Connection keeps them by key and closes them all
 * on disconnect.
 */
public interface RequestSession {

    /**
     * Wakes whoever waits on this session's reply.
     */
    void interrupt();

    /**
     * Closing a session stops the wait on its reply.
     */
    default void close() throws Exception {
        interrupt();
    }
}
