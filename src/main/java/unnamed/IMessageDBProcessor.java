package unnamed;

/**
 * Stores one received command in the database; returns whether anything was stored.
 */
public interface IMessageDBProcessor {
    boolean process();
}
