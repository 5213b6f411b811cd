/*
 * Runs continuous AMap SDK location requests, one SDK client per request id, and passes each fix
 * on to a LocationCallbackListener. The three request methods differ only in the SDK location
 * mode. Each one builds a client, wraps the callback in an AmapListener, stores both under the id
 * in two concurrent maps, sets a repeating interval and starts the client. stop(id) tears down one
 * client and start() tears down all of them, and both look up the listener stored under the same
 * id as the client. AmapListener turns successful SDK fixes into android Location objects and
 * reports every outcome to the dispatcher's event logger.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AmapLocationClient extends BaseLocationClient {

    /**
     * Passed to setInterval by every request, so a running client asks for a fix every 3000 ms
     * until it is stopped.
     */
    public static final int INTERVAL_MS = 3000;
    public static final int MAX_COUNT = 10;
    /**
     * Active SDK clients keyed by request id; a second request under the same id replaces the
     * stored client and listener.
     */
    private Map<Object, AMapLocationClient> clients = new ConcurrentHashMap<Object, AMapLocationClient>();
    /**
     * The listener registered on the client stored under the same key; stop and start need it to
     * unregister before destroying the client.
     */
    private Map<Object, AMapLocationListener> listeners = new ConcurrentHashMap<Object, AMapLocationListener>();

    public AmapLocationClient(Context context) {
        super(context);
    }

    @Override
    public LocationProvider getProvider() {
        return LocationProvider.AMAP;
    }

    @Override
    public void requestLocationByBoth(final Object id, LocationCallbackListener listener) {
        ErrorReporter.getInstance().debug((Object) "[AMAP]getLocationByBoth called in AmapLocater");

        AMapLocationClient client = new AMapLocationClient(context);
        AmapListener amapListener = new AmapListener(listener);
        client.setLocationListener(amapListener);

        // Both maps are filled before startLocation, so a callback that calls stop(id) can already
        // find the entries.
        clients.put(id, client);
        listeners.put(id, amapListener);

        AMapLocationClientOption option = new AMapLocationClientOption();
        // Only the location mode differs among the three request methods; the other options ask
        // for no address, repeated fixes every INTERVAL_MS, active Wi-Fi scanning and no mock
        // locations.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(false);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(INTERVAL_MS);
        client.setLocationOption(option);

        client.startLocation();
    }

    @Override
    public void requestLocationByGps(final Object id, LocationCallbackListener listener) {
        ErrorReporter.getInstance().debug((Object) "[AMAP]getLocationByGPS called in AmapLocater");

        AMapLocationClient client = new AMapLocationClient(context);
        AmapListener amapListener = new AmapListener(listener);
        client.setLocationListener(amapListener);

        clients.put(id, client);
        listeners.put(id, amapListener);

        AMapLocationClientOption option = new AMapLocationClientOption();
        // Device_Sensors mode for the GPS request.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setNeedAddress(false);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(INTERVAL_MS);
        client.setLocationOption(option);

        client.startLocation();
    }

    @Override
    public void requestLocationByNetwork(final Object id, LocationCallbackListener listener) {
        ErrorReporter.getInstance().debug((Object) "[AMAP]getLocationByNetwork called in AmapLocater");

        AMapLocationClient client = new AMapLocationClient(context);
        AmapListener amapListener = new AmapListener(listener);
        client.setLocationListener(amapListener);

        clients.put(id, client);
        listeners.put(id, amapListener);

        AMapLocationClientOption option = new AMapLocationClientOption();
        // Battery_Saving mode for the network request.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setNeedAddress(false);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(INTERVAL_MS);
        client.setLocationOption(option);

        client.startLocation();
    }

    @Override
    public void stop(Object id) {
        if (null == id) {
            return;
        }

        // The client leaves the map first, so a repeated stop for the same id finds nothing and
        // does nothing.
        AMapLocationClient client = clients.remove(id);

        if (client != null) {
            try {
                // The SDK calls run only when a listener is stored for the id; otherwise the
                // client has already left the map, stopLocation and onDestroy are not called, and
                // only a warning is logged.
                if (listeners.get(id) != null) {
                    // The listener is unregistered first so no further fixes reach the callback,
                    // then the client is stopped and released; any throw is logged, not passed to
                    // the caller.
                    client.unRegisterLocationListener(listeners.get(id));
                    listeners.remove(id);
                    client.stopLocation();
                    client.onDestroy();
                } else {
                    ErrorReporter.getInstance().warn((Object) ("[AMAP]warning: AmapLocater cancelAllListener not cancel " + id));
                }
            } catch (Throwable e) {
                ErrorReporter.getInstance().error(e);
            }
        }
    }

    @Override
    public void start() {
        // Tears down every client: each is unregistered, stopped and destroyed, and a failure on
        // one entry is logged so the loop goes on to the next. The ConcurrentHashMap iterator
        // allows stop(id) calls from other threads during the loop.
        Iterator iterator = clients.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry != null) {
                try {
                    AMapLocationClient client = (AMapLocationClient) entry.getValue();
                    if (client != null) {
                        try {
                            if (listeners.get(entry.getKey()) != null) {
                                client.unRegisterLocationListener(listeners.get(entry.getKey()));
                            }

                            client.stopLocation();
                            client.onDestroy();
                        } catch (Throwable e) {
                            ErrorReporter.getInstance().error(e);
                        }
                    } else {
                        ErrorReporter.getInstance().warn((Object) "[AMAP]warning: AmapLocater cancelAllListener not cancel All");
                    }
                } catch (Throwable e) {
                    ErrorReporter.getInstance().error(e);
                }
            }
        }

        // Both maps are emptied only after the loop has gone through every client.
        clients.clear();
        listeners.clear();
    }

    /**
     * Adapts AMap SDK callbacks to LocationCallbackListener; when the callback is null, fixes are
     * only logged.
     */
    static class AmapListener implements AMapLocationListener {
        private LocationCallbackListener callback;

        public AmapListener(LocationCallbackListener listener) {
            callback = listener;
        }

        @Instrumented
        @Override
        public void onLocationChanged(AMapLocation location) {
            VdsAgent.onLocationChanged(this, location);
            // An error code of 0 counts as success; any other code, or a null location, takes the
            // failure path.
            if (location != null && location.getErrorCode() == 0) {
                ErrorReporter.getInstance().debug((Object) ("[AMAP]onReceiveLocation Amap locate success " + location.getLatitude() + ", " + location.getLongitude() + ", " + location.getAccuracy()));
                // The wrapper is tagged NETWORK_PROVIDER whatever mode produced the fix. It
                // carries only latitude, longitude and accuracy, with no time set.
                Location locationWrapper = new Location(LocationManager.NETWORK_PROVIDER);
                locationWrapper.setLatitude(location.getLatitude());
                locationWrapper.setLongitude(location.getLongitude());
                locationWrapper.setAccuracy(location.getAccuracy());

                if (callback != null) {
                    ResultCode resultCode = ResultCode.RESULT_CODE_OK;
                    // isFromMockProvider exists only from API 18, so devices below 18 always
                    // report RESULT_CODE_OK.
                    if (Build.VERSION.SDK_INT >= 18 && location.isFromMockProvider()) {
                        resultCode = ResultCode.RESULT_CODE_MONI_LOCATIONSET;
                    }

                    callback.onLocation(locationWrapper, true, resultCode, LocationProvider.AMAP);
                }

                // On success the event logger records the AMAP code with the SDK's location type.
                LocationDispatcher.getConfig().getEventLogger().update(LocationProvider.AMAP.getCode(), location.getLocationType());

            } else {
                ErrorReporter.getInstance().debug((Object) "[AMAP]onReceiveLocation amap locate failed");
                // A failure first logs -1 under the AMAP code. It then logs either -10 for a null
                // location or the SDK error code under the AMAP code plus 1000, so an error code
                // of 12 is recorded as (AMAP code + 1000, 12).
                LocationDispatcher.getConfig().getEventLogger().update(LocationProvider.AMAP.getCode(), -1);
                if (location == null) {
                    LocationDispatcher.getConfig().getEventLogger().update(LocationProvider.AMAP.getCode(), -10);
                } else {
                    LocationDispatcher.getConfig().getEventLogger().update(LocationProvider.AMAP.getCode() + 1000, location.getErrorCode());
                }

            }

        }
    }

}
