/*
 * Stand-in for the AMap location SDK, which no registry serves. There is no positioning here: the fix is the one a
 * test sets with setStandInLocation, or the start command with -Damap.location=LAT,LNG[,ACCURACY]. startLocation
 * delivers it to the listener on the main looper (error code 12 when none is set), once or every interval until
 * stopLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static volatile double[] standIn;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationListener target = listener;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (target != null) {
                target.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** Sets the fix every client gives from now on; null clears it. */
    public static void setStandInLocation(double[] latLngAccuracy) {
        standIn = latLngAccuracy;
    }

    static AMapLocation currentFix() {
        double[] fix = standIn;
        if (fix == null) {
            String prop = System.getProperty("amap.location");
            if (prop != null && !prop.trim().isEmpty()) {
                String[] parts = prop.split(",");
                fix = new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                        parts.length > 2 ? Double.parseDouble(parts[2].trim()) : 30};
            }
        }
        AMapLocation location = new AMapLocation("lbs");
        if (fix == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return location;
        }
        location.setLatitude(fix[0]);
        location.setLongitude(fix[1]);
        location.setAccuracy(fix.length > 2 ? (float) fix[2] : 30f);
        location.setTime(System.currentTimeMillis());
        location.setLocationType(AMapLocation.LOCATION_TYPE_NETWORK);
        return location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
