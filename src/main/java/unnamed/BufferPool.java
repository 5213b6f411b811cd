package unnamed;

import android.util.SparseArray;

import java.util.ArrayDeque;

/**
 * Spare objects kept per key (a track) for reuse: get takes one out (null when none is kept),
 * put gives one back.
 */
public class BufferPool<T> {
    private final SparseArray<ArrayDeque<T>> pools = new SparseArray<>();

    public synchronized T get(int key) {
        ArrayDeque<T> pool = pools.get(key);
        return pool == null ? null : pool.poll();
    }

    public synchronized void put(int key, T item) {
        if (item == null) {
            return;
        }
        ArrayDeque<T> pool = pools.get(key);
        if (pool == null) {
            pool = new ArrayDeque<>();
            pools.put(key, pool);
        }
        pool.offer(item);
    }

    public synchronized void clear() {
        pools.clear();
    }
}
