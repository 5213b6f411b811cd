/*
 * Makes the per-mode requests through the platform LocationManager, with one LocationListener per
 * request id. GPS and network requests register a GoogleListener for that provider with no minimum
 * time or distance, and the BOTH request registers only the network provider. stop(id) removes one
 * listener's updates and start() removes all of them, both through the id-to-listener map.
 * GoogleListener forwards every non-null fix unchanged and records in the event logger which mode
 * produced it.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleLocationClient extends BaseLocationClient {

    /**
     * Listener per request id; a later request under the same id replaces the map entry.
     */
    private Map<Object, GoogleListener> listeners = new ConcurrentHashMap<Object, GoogleListener>();

    public GoogleLocationClient(Context context) {
        super(context);
        // Set in the constructor so the request methods can use it; getLastLocation in the base
        // class reuses it.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public LocationProvider getProvider() {
        return LocationProvider.GOOGLE;
    }

    @Override
    public void requestLocationByBoth(Object id, LocationCallbackListener listener) {
        ErrorReporter.getInstance().debug((Object) ("[GoogleClient]getLocationByBoth called in " + getClass().getSimpleName()));

        // Delegates to the network provider only, so a BOTH request here gets no GPS updates.
        requestLocationByNetwork(id, listener);
    }

    @Override
    public void requestLocationByGps(final Object id, LocationCallbackListener listener) {
        ErrorReporter.getInstance().debug((Object) ("[GoogleClient]getLocationByGPS called in " + getClass().getSimpleName()));

        final GoogleListener googleListener = new GoogleListener(listener, LocateMode.GPS);
        listeners.put(id, googleListener);
        // Zero minimum time and distance ask for every update the provider produces until
        // removeUpdates is called.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, googleListener);
    }

    @Override
    public void requestLocationByNetwork(final Object id, LocationCallbackListener listener) {
        ErrorReporter.getInstance().debug((Object) ("[GoogleClient]getLocationByNetwork called in " + getClass().getSimpleName()));

        final GoogleListener googleListener = new GoogleListener(listener, LocateMode.NETWORK);
        listeners.put(id, googleListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, googleListener);
    }

    @Override
    public void stop(Object id) {
        if (null == id) {
            return;
        }

        if (locationManager != null) {
            GoogleListener listener = listeners.get(id);
            if (listener != null) {
                try {
                    locationManager.removeUpdates(listener);
                } catch (Throwable e) {
                    ErrorReporter.getInstance().error(e);
                }

                // The map entry is removed even if removeUpdates threw, so a failed removal is not
                // tried again.
                listeners.remove(id);
            }
        }
    }

    @Override
    public void start() {
        if (locationManager != null) {
            // Removes updates for every listener, whichever request added it, then clears the map;
            // nothing happens when no LocationManager is set.
            Iterator iterator = listeners.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry != null) {
                    GoogleListener googleListener = (GoogleListener) entry.getValue();
                    if (googleListener != null) {
                        try {
                            locationManager.removeUpdates(googleListener);
                        } catch (Throwable e) {
                            ErrorReporter.getInstance().error(e);
                        }

                    }
                }
            }

            listeners.clear();
        }
    }

    static class GoogleListener implements LocationListener {
        private LocationCallbackListener callback;
        private LocateMode source;

        public GoogleListener(LocationCallbackListener listener, LocateMode mode) {
            callback = listener;
            source = mode;
        }

        @Instrumented
        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
            if (location != null) {
                try {
                    ErrorReporter.getInstance().debug((Object) ("[GoogleClient]google receive a location: " + location.getLatitude() + "," + location.getLongitude() + "," + location.getAccuracy() + "provider: " + location.getProvider()));
                    // The platform Location is passed on as it is, with isAmap false.
                    callback.onLocation(location, false, ResultCode.RESULT_CODE_OK, LocationProvider.GOOGLE);
                    // Logs 1 for GPS-sourced listeners and 0 for network ones.
                    LocationDispatcher.getConfig().getEventLogger().update(LocationProvider.GOOGLE.getCode(), LocateMode.NETWORK != source ? 1 : 0);
                } catch (Throwable e) {
                    ErrorReporter.getInstance().error(e);
                }
            }
        }

        /**
         * Provider state changes are ignored; a disabled provider simply delivers no fixes.
         */
        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

}
