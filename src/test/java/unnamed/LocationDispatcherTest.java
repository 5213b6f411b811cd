package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LocationDispatcherTest {

    static class Result {
        Location location;
        ResultCode code;
        LocationProvider provider;
    }

    @Before
    public void setUp() {
        LocationDispatcher.setConfig(new LocationConfig.LocationConfigBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setNetworkTimeoutMs(300)
                .setGpsTimeoutMs(300)
                .build());
        LocationDispatcher.pendingCallbacks.clear();
    }

    @After
    public void tearDown() {
        AMapLocationClient.setStandInLocation(null);
        LocationDispatcher.cancelAll();
    }

    private static LocationRequest amapNetworkRequest() {
        LocationRequest request = new LocationRequest();
        request.setLocaterType(LocationProvider.AMAP);
        request.setLocateMode(LocateMode.NETWORK);
        return request;
    }

    /** Locates with the request, running the main looper (where the SDK delivers) until the listener is called. */
    private static Result locate(LocationRequest request) throws InterruptedException {
        final AtomicReference<Result> out = new AtomicReference<>();
        LocationDispatcher.locateWithRequest(request, new LocationCallbackListener() {
            @Override
            public void onLocation(Location location, boolean locSet, ResultCode code, LocationProvider provider) {
                Result r = new Result();
                r.location = location;
                r.code = code;
                r.provider = provider;
                out.set(r);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return out.get();
    }

    @Test
    public void locatesThroughAmapAndServesTheFixFromCacheWithinAMinute() throws Exception {
        AMapLocationClient.setStandInLocation(new double[]{39.9, 116.4, 25});
        Result first = locate(amapNetworkRequest());
        assertEquals(ResultCode.RESULT_CODE_OK, first.code);
        assertEquals(LocationProvider.AMAP, first.provider);
        assertEquals(39.9, first.location.getLatitude(), 1e-9);
        assertEquals(116.4, first.location.getLongitude(), 1e-9);

        // The device has moved, but the cached fix is still under a minute old.
        AMapLocationClient.setStandInLocation(new double[]{31.2, 121.5, 25});
        Result second = locate(amapNetworkRequest());
        assertEquals(ResultCode.RESULT_CODE_OK, second.code);
        assertEquals(39.9, second.location.getLatitude(), 1e-9);
    }

    @Test
    public void noFixWithinTheTimeoutFailsAndResetsTheDefaultTypeToAll() throws Exception {
        LocationDispatcher.setLocaterType(LocationProvider.AMAP);
        int before = LocationProvider.AMAP.priority;
        Result result = locate(amapNetworkRequest());
        assertNull(result.location);
        assertEquals(ResultCode.RESULT_CODE_FAILED, result.code);
        // The result reaches the caller first; the provider's thread then lowers its priority.
        long end = System.currentTimeMillis() + 5000;
        while (LocationDispatcher.getConfig().getRequest().getLocaterType() != LocationProvider.ALL
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(before - 2, LocationProvider.AMAP.priority);
        assertEquals(LocationProvider.ALL, LocationDispatcher.getConfig().getRequest().getLocaterType());
    }

    @Test
    public void withoutNetworkTheCallerGetsNetDisconnected() throws Exception {
        AMapLocationClient.setStandInLocation(new double[]{39.9, 116.4, 25});
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Result result = locate(amapNetworkRequest());
        assertNull(result.location);
        assertEquals(ResultCode.RESULT_CODE_NET_DISCONNECTED, result.code);
        assertTrue(LocationDispatcher.pendingCallbacks.isEmpty());
    }

    @Test
    public void googleClientDeliversTheDevicesFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationRequest request = new LocationRequest();
        request.setLocaterType(LocationProvider.GOOGLE);
        request.setLocateMode(LocateMode.BOTH);

        final AtomicReference<Result> out = new AtomicReference<>();
        LocationDispatcher.locateWithRequest(request, new LocationCallbackListener() {
            @Override
            public void onLocation(Location location, boolean locSet, ResultCode code, LocationProvider provider) {
                Result r = new Result();
                r.location = location;
                r.code = code;
                r.provider = provider;
                out.set(r);
            }
        });
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(22.5);
        network.setLongitude(114.1);
        network.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(network);
        long end = System.currentTimeMillis() + 5000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(ResultCode.RESULT_CODE_OK, out.get().code);
        assertEquals(LocationProvider.GOOGLE, out.get().provider);
        assertEquals(22.5, out.get().location.getLatitude(), 1e-9);
    }
}
