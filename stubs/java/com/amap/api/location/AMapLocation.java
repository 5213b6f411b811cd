/*
 * Stand-in for the AMap location SDK, which no registry serves: a fix as the app's listeners read it
 * (coordinates and accuracy from android.location.Location, plus the SDK's error code and location type).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** Error code of a fix that could not be had (no location set). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    /** Location type of a network (Wi-Fi/cell) fix. */
    public static final int LOCATION_TYPE_NETWORK = 5;

    private int errorCode;
    private int locationType;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }
}
