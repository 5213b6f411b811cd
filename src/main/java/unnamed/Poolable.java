package unnamed;

/**
 * An object that a pool hands out again: reset clears it for reuse, close releases it, and the
 * last access time tells the pool how long it has been idle.
 */
public interface Poolable {
    void close();

    void reset();

    long getLastAccessTs();

    void setLastAccessTs(long accessTs);
}
