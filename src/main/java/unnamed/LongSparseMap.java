package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The per-user tables of the RTC pipelines, keyed by user id. Room callbacks and the render
 * thread use them at once. contains(key) asks for a key.
 */
public class LongSparseMap<K, V> extends ConcurrentHashMap<K, V> {
    @Override
    public boolean contains(Object key) {
        return containsKey(key);
    }
}
