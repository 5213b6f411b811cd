/*
 * Installs the dispatcher's config. The default request's provider comes from an experiment
 * setting, and the cache is TimeoutLocationCache. Coordinate conversion does nothing and reports
 * locType 0, and the event logger asks for the fine-location permission when a locate fails. The
 * chain recorder and error processor are left to the builder's logging-only defaults.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.talvetra.framework.utils.permission.PermissionManager;

/**
 * Sets up LocationDispatcher's config; it must run before any locate call.
 */
public class LocationSetup {

    public static void initialize(Context context) {
        LocationDispatcher.setConfig(new LocationConfig.LocationConfigBuilder()
                .setContext(context)
                .setRequest(createDefaultRequest())
                .setCache(new TimeoutLocationCache())
                .setGpsConverter(new LocationCorrector() {

                    @Override
                    public int correct(Location location, double latitude, double longitude, float acc, int locType) throws Exception {
                        // Returns 0 without filling the passed Location, so a converted
                        // synchronous result carries that fresh Location's fields.
                        return 0;
                    }
                })
                .setEventLogger(new ViewUpdater() {

                    @Override
                    public void updateFlag(int locaterType, boolean gpsEnable) {

                    }

                    @Override
                    public void updateFull(int locaterType, int locError, boolean isAvailableLocation, boolean isFromMock) {
                        // Only code 101 triggers a permission request, and only when the
                        // permission manager reports that one is needed.
                        if (locError == ResultCode.RESULT_CODE_FAILED.getCode()) {
                            if (PermissionManager.getInstance().shouldRequestPermission() && context != null) {
                                PermissionManager.getInstance().requestPermission(context, "android.permission.ACCESS_FINE_LOCATION");
                            }
                        }
                    }

                    @Override
                    public void update(int locatType, int locErrType) {

                    }
                }).build());
    }

    /**
     * 定位类型取自配置，默认全部类型
     */
    public static LocationRequest createDefaultRequest() {
        // The experiment value is a provider code; when absent, it defaults to ALL's code, so
        // every provider races.
        LocationProvider locaterType = LocationProvider.fromCode(
                AbTestConfig.getInt("momolocate_locater_type_6_2",
                        LocationProvider.ALL.getCode()));
        LocationRequest request = new LocationRequest();
        request.setLocaterType(locaterType);
        request.setLocateMode(LocateMode.BOTH);
        return request;
    }


    public static class TimeoutLocationCache extends DefaultLocationCache {

        public static final int LOCATE_TYPE_1 = 1;
        public static final int LOCATE_TYPE_2 = 2;
        public static final int LOCATE_TYPE_3 = 3;
        public static final int LOCATE_TYPE_4 = 4;
        public static final int LOCATE_TYPE_5 = 5;
        public static final int LOCATE_TYPE_6 = 6;

        // 1分钟
        private final int type1TtlMs = 60 * 1000;
        // 600S
        private final int type2TtlMs = 600 * 1000;
        private final int type3TtlMs = 600 * 1000;
        private final int type5TtlMs = 600 * 1000;
        private final int type6TtlMs = 600 * 1000;

        public TimeoutLocationCache() {
            super();
        }

        @Override
        public LocationCache.CacheEntry getEntry(int cacheType) {
            // Time to live per cache type: type 1 is 60 s; types 2, 3, 5 and 6 are 600 s; type 4
            // is never served. Any other type, such as the 100 used by locateFor, gets null, so
            // those calls always locate afresh. Math.abs also accepts a timestamp in the future.
            // Example: an entry stored 90 s ago gives null for type 1 and the entry for type 2.
            switch (cacheType) {
                case LOCATE_TYPE_1: {
                    boolean isEnable = Math.abs(System.currentTimeMillis() - timestamp) <= type1TtlMs;
                    if (isEnable) {
                        return location;
                    }
                    break;
                }
                case LOCATE_TYPE_2: {
                    boolean isEnable = Math.abs(System.currentTimeMillis() - timestamp) <= type2TtlMs;
                    if (isEnable) {
                        return location;
                    }
                    break;
                }
                case LOCATE_TYPE_3: {
                    boolean isEnable = Math.abs(System.currentTimeMillis() - timestamp) <= type3TtlMs;
                    if (isEnable) {
                        return location;
                    }
                    break;
                }
                case LOCATE_TYPE_4: {
                    return null;
                }
                case LOCATE_TYPE_5: {
                    boolean isEnable = Math.abs(System.currentTimeMillis() - timestamp) <= type5TtlMs;
                    if (isEnable) {
                        return location;
                    }
                    break;
                }
                case LOCATE_TYPE_6: {
                    boolean isEnable = Math.abs(System.currentTimeMillis() - timestamp) <= type6TtlMs;
                    if (isEnable) {
                        return location;
                    }
                    break;
                }
            }
            return null;
        }

        @Override
        public void putEntry(LocationCache.CacheEntry entry) {
            super.putEntry(entry);
        }
    }


}
