/*
 * Shared request flow for location clients: a subclass supplies the per-mode request methods plus
 * stop and start, and request() races a network and/or GPS registration against a timeout. Each
 * registration adds its fixes to its own list, cancels both registrations on the first fix and
 * notifies a shared lock. A background task waits on that lock for up to the configured timeout.
 * It then hands the caller the newest GPS fix, else the newest network fix, else a failure, and
 * finally cancels both registrations and calls start(). getLastLocation reads the platform's
 * cached GPS and network fixes and returns the more recent one.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talvetra.framework.location.exception.LocationNetworkException;
import com.talvetra.wwutil.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract public class BaseLocationClient implements LocationClient {
    protected Context context;

    protected LocationManager locationManager;

    public BaseLocationClient(Context context) {
        this.context = context;
    }

    public abstract void requestLocationByBoth(Object id, LocationCallbackListener listener);

    public abstract void requestLocationByGps(Object id, LocationCallbackListener listener);

    public abstract void requestLocationByNetwork(Object id, LocationCallbackListener listener);

    @Override
    public void request(final Object id, LocationRequest requestModel, final LocationCallbackListener callback) throws Exception {

        // Checked before anything is registered, so an offline device fails at once with an
        // exception instead of waiting out the timeout.
        if (!NetworkUtils.isNetworkAvailable()) {
            throw new LocationNetworkException(LocationDispatcher.getConfig().getNetworkErrorMessage());
        }

        // Copy-on-write lists, because location callbacks add to them while the timeout task reads
        // them on another thread.
        final List<Location> networkList = new CopyOnWriteArrayList();
        final List<Location> gpsList = new CopyOnWriteArrayList();

        // Separate ids per mode, built from the caller's id followed by the mode, so the network
        // and GPS registrations can be stopped one at a time.
        final String checkGpsId = id.toString() + LocateMode.GPS;
        final String checkNetworkId = id.toString() + LocateMode.NETWORK;

        final Object lock = new Object();

        // BOTH mode registers network and GPS separately here; requestLocationByBoth is not called
        // in this flow.
        if (LocateMode.NETWORK == requestModel.getLocateMode() || LocateMode.BOTH == requestModel.getLocateMode()) {
            try {
                requestLocationByNetwork(checkNetworkId, new LocationCallbackListener() {
                    @Override
                    public void onLocation(Location location, boolean isAmap, ResultCode resultCode, LocationProvider provider) {
                        // Every fix is kept, but the first one already ends the race: both
                        // registrations are cancelled and the waiting task is woken.
                        networkList.add(location);

                        if (networkList.size() > 0) {

                            try {
                                //取到了网络定位，同时提前取消GPS与网络定位请求
                                cancelRequest(checkNetworkId);

                                cancelRequest(checkGpsId);
                            } catch (Throwable throwable) {
                                ErrorReporter.getInstance().error(throwable);
                            }

                            // notify needs the lock's monitor, so this blocks while the timeout
                            // task is delivering its result.
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    }
                });
            } catch (Throwable throwable) {
                // A registration that throws is only logged; the timeout task then reports failure
                // unless the other mode delivers a fix.
                ErrorReporter.getInstance().error(throwable);
            }
        }

        if (LocateMode.GPS == requestModel.getLocateMode() || LocateMode.BOTH == requestModel.getLocateMode()) {
            try {
                requestLocationByGps(checkGpsId, new LocationCallbackListener() {
                    @Override
                    public void onLocation(Location location, boolean isAmap, ResultCode resultCode, LocationProvider provider) {
                        // Same handling as the network callback; when the result is picked, GPS
                        // fixes win over network fixes.
                        gpsList.add(location);

                        if (gpsList.size() > 0) {

                            try {
                                //取到了GPS定位，同时提前取消GPS与网络定位请求
                                cancelRequest(checkNetworkId);

                                cancelRequest(checkGpsId);
                            } catch (Exception e) {
                                ErrorReporter.getInstance().error(e);
                            }

                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    }
                });
            } catch (Throwable throwable) {
                ErrorReporter.getInstance().error(throwable);
            }
        }

        //这段是对于所有逻辑的一个超时控制
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                // The whole task holds the lock; lock.wait releases it so the callbacks can
                // notify, and the final callback runs while the lock is held.
                synchronized (lock) {
                    // isAmap is true for every provider except GOOGLE.
                    boolean isAmap = BaseLocationClient.this.getProvider() != LocationProvider.GOOGLE;

                    try {
                        // The lists are checked before and after each wait, so a fix that arrives
                        // before this wait begins ends it at once, and the wait resumes for the
                        // remaining time after a wakeup with no fix.
                        long remaining = LocationDispatcher.getConfig().getNetworkTimeoutMs();
                        // An absolute deadline makes the remaining time shrink across early
                        // wakeups: with a 10000 ms timeout and a wakeup after 4000 ms, the next
                        // wait lasts about 6000 ms.
                        long deadline = System.currentTimeMillis() + remaining;
                        while (networkList.size() <= 0 && gpsList.size() <= 0 && remaining > 0) {
                            lock.wait(remaining);
                            remaining = deadline - System.currentTimeMillis();
                        }
                        if (networkList.size() <= 0 && gpsList.size() <= 0) {
                            callback.onLocation(null, isAmap, ResultCode.RESULT_CODE_FAILED, BaseLocationClient.this.getProvider());
                        } else {
                            // The newest GPS fix is preferred; the newest network fix is used only
                            // when there is no GPS fix.
                            Location location = gpsList.size() > 0 ? gpsList.get(gpsList.size() - 1) : networkList.get(networkList.size() - 1);
                            callback.onLocation(location, isAmap, ResultCode.RESULT_CODE_OK, BaseLocationClient.this.getProvider());
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().error(e);
                        // An exception from the wait, or from the caller's callback above, leads
                        // to this failure callback.
                        callback.onLocation(null, isAmap, ResultCode.RESULT_CODE_FAILED, BaseLocationClient.this.getProvider());
                    } finally {
                        // Both registrations are cancelled again whatever the outcome, which
                        // covers a timeout where no callback cancelled them.
                        cancelRequest(checkNetworkId);

                        cancelRequest(checkGpsId);

                        // In AmapLocationClient and GoogleLocationClient, start() removes every
                        // registration the client holds, not only this request's two.
                        BaseLocationClient.this.start();
                    }

                }
            }
        });
    }

    /**
     * Delegates to the subclass's stop, which does nothing for ids it no longer holds, so a second
     * cancel of the same id has no effect.
     */
    private void cancelRequest(String id) {
        ErrorReporter.getInstance().debug("Base client cancel " + id);
        stop(id);
    }

    @Override
    public Location getLastLocation() {

        // The LocationManager is fetched on first use and kept; GoogleLocationClient sets it in
        // its constructor.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        Location gpslocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networklocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        ErrorReporter.getInstance().debug((Object) ("getLastKnowLocation gps location is null? : " + (gpslocation == null)));
        ErrorReporter.getInstance().debug((Object) ("getLastKnowLocation network location is null? : " + (networklocation == null)));

        // When only one fix is available that fix is returned; with both, the more recent one
        // wins.
        if (gpslocation == null && networklocation == null) {
            return null;
        } else if (gpslocation == null && networklocation != null) {
            return networklocation;
        } else if (gpslocation != null && networklocation == null) {
            return gpslocation;
        } else if (gpslocation != null && networklocation != null) {
            return getBetterLocation(gpslocation, networklocation);
        }

        return null;
    }

    /**
     * Compares fix times with ties going to GPS: GPS at 5000 and network at 5000 gives GPS, while
     * network at 6000 gives network.
     */
    private Location getBetterLocation(Location gpslocation, Location networklocation) {
        if (gpslocation.getTime() > networklocation.getTime()) {
            ErrorReporter.getInstance().debug((Object) "getBetterLocation-> gps is better");
            return gpslocation;
        } else if (gpslocation.getTime() < networklocation.getTime()) {
            ErrorReporter.getInstance().debug((Object) "getBetterLocation-> network is better");
            return networklocation;
        } else {
            return gpslocation;
        }
    }
}
