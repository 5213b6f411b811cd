/*
 * Stand-in for the AMap location SDK, which no registry serves: the listener AMapLocationClient calls with each fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
