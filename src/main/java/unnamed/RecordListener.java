package unnamed;

/**
 * Listener a recorder, decoder or pipeline host reports recording to.
 */
public interface RecordListener {
}
