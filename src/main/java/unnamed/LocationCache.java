/*
 * Declares an indexed store of cached location entries with fixed bounds of 100 entries and 60000
 * ms age.
 */
package unnamed;

import android.location.Location;

public interface LocationCache {
    /**
     * Each entry pairs a Location with a validity flag, the provider that produced it and a result
     * code.
     */
    public class CacheEntry {
        protected Location location;
        protected boolean valid;
        protected LocationProvider provider;
        protected ResultCode source;
    }

    public static final int MAX_SIZE = 100;
    /**
     * 60000 ms is one minute.
     */
    public static final int MAX_AGE_MS = 60000;

    public CacheEntry getEntry(int index);
    public void putEntry(CacheEntry location);




}
