/*
 * Holds one location entry with the time it was stored, and returns it only for an accuracy
 * argument of exactly 100 within a minute of storing.
 */
package unnamed;

public class DefaultLocationCache implements LocationCache {

    public LocationCache.CacheEntry location;
    public long timestamp;

    @Override
    public CacheEntry getEntry(int maxAccuracy) {
        CacheEntry cache = null;

        if (this.location == null) {
            cache = null;
        } else if (100 == maxAccuracy && Math.abs(System.currentTimeMillis() - timestamp) <= 60000L) {
            cache = location;
        }

        return cache == null ? null : cache;
    }

    @Override
    public void putEntry(CacheEntry location) {
        this.location = location;
        this.timestamp = System.currentTimeMillis();
    }

}
