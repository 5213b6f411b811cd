/*
 * Routes location requests across several provider clients, combining a result cache, a queue that
 * merges concurrent requests into one fix, and a per-provider weight that steers later requests.
 * The public entry points funnel into locateInternal. It answers from a fixed location or a valid
 * cache entry; otherwise it queues the listener, and only for the first queued listener does it
 * start doLocate. dispatchResult later caches a successful fix and drains the whole queue. The
 * client map, the pending queue, the fixed-location switch and the provider priorities are
 * process-wide static state. setConfig must run before the locate, cancel and sync methods,
 * because they dereference config.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;

import com.talvetra.framework.location.exception.LocationNetworkException;
import com.talvetra.framework.location.exception.MoniLocationException;
import com.talvetra.mmutil.DeviceUtil;
import com.talvetra.wwutil.NetworkUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class LocationDispatcher {

    /**
     * One client per provider, created on first use and reused afterwards; cancel calls reach only
     * clients already created.
     */
    static Map<LocationProvider, LocationClient> locatersByType = new ConcurrentHashMap<>();
    static LocationConfig config;
    /**
     * Listeners waiting on the single in-flight locate. A non-empty queue means a locate is
     * already running, and dispatchResult empties it.
     */
    static LinkedBlockingDeque<LocationCallbackListener> pendingCallbacks = new LinkedBlockingDeque<>();
    /**
     * A successful fix slower than 2000 ms lowers the provider's weight instead of raising it.
     */
    private static final Long maxLocateDurationMs = 2000L;
    /**
     * While this is on and a location is set, locateInternal, locateAllTypes, dispatchResult and
     * getLocationSync answer with fixedLocation instead of a live fix.
     */
    private static boolean useFixedLocation = false;
    private static Location fixedLocation = null;

    /**
     * Callbacks of blocking getLocationSync calls, keyed by request id and held only while the
     * caller waits.
     */
    static Map<Object, LocationCallbackListener> pendingListeners = new ConcurrentHashMap<>();


    public static void setConfig(LocationConfig config) {
        LocationDispatcher.config = config;
    }

    public static LocationConfig getConfig() {
        return config;
    }

    /**
     * 创建指定类别的Locater
     */
    static LocationClient createLocater(LocationProvider locaterType) {
        // Maps a provider to a new client built on the configured context. ALL, or any provider
        // not listed here, yields null.
        if (LocationProvider.GOOGLE == locaterType) {
            return new GoogleLocationClient(config.context);
        }
        if (LocationProvider.BAIDU == locaterType) {
            return new AmapLocationClient(config.context);
        }
        if (LocationProvider.AMAP == locaterType) {
            return new AmapLocationClient(config.context);
        }
        return null;
    }

    private static LocationClient getLocater(LocationProvider locaterType) {
        // Every caller holds the class lock (getLocation, doLocate and locateAllTypes through
        // doLocate), so this check-then-create never builds two clients for one provider.
        LocationClient locater = locatersByType.get(locaterType);

        if (locater == null) {
            locater = createLocater(locaterType);
            locatersByType.put(locaterType, locater);
        }

        return locater;
    }

    public static synchronized Location getLocation() {
        try {
            // Reads only one provider's last known location and never starts a new fix. A
            // mock-provider location is hidden as null on API 18 and above, and any exception also
            // yields null.
            Location location = getLocater(LocationProvider.GOOGLE).getLastLocation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && location != null && location.isFromMockProvider()) {
                return null;
            }

            return location;
        } catch (Exception e) {
            ErrorReporter.getInstance().error(e);
            return null;
        }
    }

    /**
     * 取消指定key的请求
     *
     * @param key
     */
    public static synchronized void cancelLocate(Object key) {
        // Stops the request with this key on every client created so far.
        for (Map.Entry<LocationProvider, LocationClient> entry : locatersByType.entrySet()) {
            if (entry != null) {
                entry.getValue().stop(key);
            }
        }
    }

    /**
     * 取消所有正在定位的请求
     */
    public static synchronized void cancelAll() {
        for (Map.Entry<LocationProvider, LocationClient> entry : locatersByType.entrySet()) {
            if (entry != null) {
                entry.getValue().start();
            }
        }
        // Each listener still queued gets RESULT_CODE_CANCEL with a null location, tagged with the
        // default request's provider. The queue is then cleared, so a result arriving later drains
        // an empty queue.
        if (pendingCallbacks != null) {
            Iterator<LocationCallbackListener> listenerIterator = pendingCallbacks.iterator();
            while (listenerIterator.hasNext()) {
                LocationCallbackListener listener = listenerIterator.next();
                listener.onLocation(null, false, ResultCode.RESULT_CODE_CANCEL, config.getRequest().getLocaterType());
            }
            if (pendingCallbacks != null) {
                pendingCallbacks.clear();
            }

        }
    }


    /**
     * 默认取100类型的缓存进行定位
     * key 使用nextID
     *
     * @param listener
     */
    public static synchronized void locate(LocationCallbackListener listener) {
        // The fresh id is not returned to the caller, so cancelLocate cannot target this request.
        LocationDispatcher.locateFor(IdGenerator.nextId(), listener);
    }

    /**
     * 使用定制化的LocationRequest 定位
     * key 使用nextID
     *
     * @param request
     * @param listener
     */
    public static synchronized void locateWithRequest(LocationRequest request, LocationCallbackListener listener) {
        LocationDispatcher.locateForRequest(IdGenerator.nextId(), request, listener);
    }

    public static synchronized void locateWithType(int cacheType, LocationCallbackListener listener) {
        LocationDispatcher.locateForType(IdGenerator.nextId(), cacheType, listener);
    }

    /**
     * 指定key 默认取100类型的缓存进行定位
     *
     * @param key
     * @param listener
     */
    public static synchronized void locateFor(Object key, LocationCallbackListener listener) {
        // Cache type 100 is the default slot; whether it is ever served depends on the cache
        // implementation in use.
        LocationDispatcher.locateInternal(key, 100, config.getRequest(), listener);
    }

    /**
     * 不缓存
     * 指定key 使用定制化的LocationRequest 定位
     *
     * @param key
     * @param request
     * @param listener
     */
    public static synchronized void locateForRequest(Object key, LocationRequest request, LocationCallbackListener listener) {
        // Uses cache type 100 like locateFor, but with the caller's request. A null request falls
        // back to the default request inside locateInternal.
        LocationDispatcher.locateInternal(key, 100, request, listener);
    }

    /**
     * 根据缓存类型取缓存
     * 如果过期 使用默认请求定位
     *
     * @param key
     * @param cacheType
     * @param listener
     */
    public static synchronized void locateForType(Object key, int cacheType, LocationCallbackListener listener) {
        LocationDispatcher.locateInternal(key, cacheType, config.getRequest(), listener);
    }


    /**
     * 先判断缓存，利用缓存
     * 然后判断队列 进行定位
     *
     * @param key
     * @param cacheType
     * @param request
     * @param listener
     */
    public static synchronized void locateInternal(Object key, int cacheType, LocationRequest request, LocationCallbackListener listener) {
        // The fixed location is reported as set and OK, tagged with the request's provider, and
        // skips both the cache and the queue.
        if (useFixedLocation && fixedLocation != null) {
            if (request == null) {
                request = config.getRequest();
            }
            listener.onLocation(fixedLocation, true, ResultCode.RESULT_CODE_OK, request.getLocaterType());
            return;
        }
        // 1 读取缓存
        LocationCache.CacheEntry cacheEntry = config.getCache().getEntry(cacheType);

        // A valid cache hit is replayed with its stored flag, result code and provider. It returns
        // before the chain recorder starts or anything is queued.
        if (cacheEntry != null && cacheEntry.location != null) {
            boolean isLocationValid = LocationUtils.isValidLocation(cacheEntry.location);
            if (isLocationValid) {
                listener.onLocation(cacheEntry.location, cacheEntry.valid, cacheEntry.source, cacheEntry.provider);
                return;
            }
        }
        // 2 缓存过期 走定位
        config.chainRecorder.startRequestLocation();

        // Only a caller that finds the queue empty starts a locate; later callers just join the
        // queue. Example: A and B call 100 ms apart with no usable cache entry. A enqueues and
        // starts doLocate, B only enqueues, and the one fix answers both when dispatchResult
        // drains the queue.
        if (pendingCallbacks.size() <= 0) {
            pendingCallbacks.offer(listener);
            // Start time for the 2000 ms duration check in the wrapper below.
            final AtomicLong starTime = new AtomicLong(System.currentTimeMillis());
            // 定位结果 包一层
            LocationCallbackListener wrapper = new LocationCallbackListener() {
                @Override
                public void onLocation(Location location, boolean locSet, ResultCode reason, LocationProvider locaterType) {
                    ErrorReporter.getInstance().debug((Object) ("[Locationclient]getLocationInQueue callback  by " + locaterType + " : resultCode=" + reason + ", duration " + (System.currentTimeMillis() - starTime.get())));
                    // An invalid location always goes out as RESULT_CODE_FAILED, whatever code the
                    // client sent.
                    if (!LocationUtils.isValidLocation(location)) {
                        reason = ResultCode.RESULT_CODE_OK;
                        reason = ResultCode.RESULT_CODE_FAILED;
                    }
                    dispatchResult(location, locSet, reason, locaterType);

                    // Results reach the queue before weights change. OK within 2000 ms raises the
                    // provider by 1 and pins it as the default. OK after 2000 ms lowers it by 1.
                    // Anything else lowers it by 2 and resets the default to ALL. Example: a fix
                    // after 2500 ms from a provider at weight 3 leaves it at 2.
                    if (reason == ResultCode.RESULT_CODE_OK
                            && location != null) {
                        if (System.currentTimeMillis() - starTime.get() > maxLocateDurationMs) {
                            onLocateTimeout(locaterType);
                        } else {
                            onLocateSuccess(locaterType);
                        }
                    } else {
                        onLocateFailed(locaterType);
                    }
                }
            };
            ResultCode reason = ResultCode.RESULT_CODE_OK;
            try {
                if (request == null) {
                    request = config.getRequest();
                }
                doLocate(key, request, wrapper);
            } catch (Exception e) {

                // Failures raised before any client is asked still drain the queue with a null
                // location. Only the generic case lowers the weight of the request's provider; a
                // missing network or a mock setting leaves weights alone.
                if (e instanceof LocationNetworkException) {
                    reason = ResultCode.RESULT_CODE_NET_DISCONNECTED;
                } else if (e instanceof MoniLocationException) {
                    reason = ResultCode.RESULT_CODE_MONI_LOCATIONSET;
                } else {
                    onLocateFailed(request.getLocaterType());
                    reason = ResultCode.RESULT_CODE_FAILED;
                }
                dispatchResult(null, false, reason, request.getLocaterType());
            }
        } else {
            pendingCallbacks.offer(listener);
        }
    }


    private static void onLocateSuccess(LocationProvider locaterType) {
        if (locaterType != null) {
            // 定位成功 增加权重
            locaterType.priority += 1;
            ErrorReporter.getInstance().debug((Object) ("[Locationclient]getLocation SUCCESS by " + locaterType + " ,increase weight to " + locaterType.priority));
            // Pins the default request to this provider, so later default requests go to it alone
            // instead of racing every provider.
            setLocaterType(locaterType);
            ErrorReporter.getInstance().debug((Object) ("[Locationclient]get Location Success, reset LocaterType to " + locaterType));
        }
    }

    private static void onLocateFailed(LocationProvider locaterType) {
        if (locaterType != null) {
            // 定位失败 减少权重
            locaterType.priority -= 2;
            ErrorReporter.getInstance().debug((Object) ("getLocation FAILED by " + locaterType + " ,decrease weight to " + locaterType.priority));
            // Back to ALL, so the next default request races every provider again.
            setLocaterType(LocationProvider.ALL);
            ErrorReporter.getInstance().debug((Object) ("[Locationclient]get Location Failed, reset LocaterType to ALL"));
        }
    }

    private static void onLocateTimeout(LocationProvider locaterType) {
        if (locaterType != null) {
            // 定位时间过长 减少权重
            locaterType.priority -= 1;
            ErrorReporter.getInstance().debug((Object) ("getLocation time too long by " + locaterType + ", decrease weight to " + locaterType.priority));
            // Re-picks only when the slow provider is the current default. The pick may still be
            // the same provider if it keeps the highest weight.
            if (config.getRequest().getLocaterType() == locaterType) {
                // 切换定位类型为 当前最大权重
                LocationProvider maxType = getMaxWeightType();
                LocationDispatcher.setLocaterType(maxType);
                ErrorReporter.getInstance().debug((Object) ("[Locationclient]get Location time too long, reset LocaterType to maxWeightType " + maxType));

            }

        }
    }


    /**
     * 上报定位结果
     *
     * @param location       定位结果
     * @param locType        定位类型
     * @param result         定位结果码
     * @param isAvailableLoc 定位结果是否可用
     */
    private static void reportLocation(Location location, int locType, int result, boolean isAvailableLoc) {
        // Sends the result code, the locType flag, validity and a mock flag (read on API 18 and
        // above) to the event logger. Any exception is caught and logged, so reporting cannot
        // interrupt delivery.
        try {
            boolean isMockSet = false;
            if (location != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isMockSet = location.isFromMockProvider();
            }
            config.eventLogger.updateFull(locType, result, isAvailableLoc, isMockSet);
        } catch (Exception e) {
            ErrorReporter.getInstance().error(e);
        }
    }

    private static synchronized void doLocate(Object key, final LocationRequest request, LocationCallbackListener listener) throws Exception {
        // 模拟定位
        if (DeviceUtil.isMockLocationEnabled()) {
            // Mock locations enabled on the device abort the locate; locateInternal maps this to
            // RESULT_CODE_MONI_LOCATIONSET.
            throw new MoniLocationException(config.mockLocationMessage);
        }

        // 联网
        if (!NetworkUtils.isNetworkAvailable()) {
            // No network aborts the locate before any client is asked; locateInternal maps this to
            // RESULT_CODE_NET_DISCONNECTED.
            throw new LocationNetworkException(config.networkErrorMessage);
        }

        LocationRequest theRequest = request;
        if (request == null) {
            theRequest = config.getRequest();
        }

        LocationProvider locaterType = theRequest.getLocaterType();
        LocateMode mode = theRequest.getLocateMode();
        // locType is 0 only in NETWORK mode and 1 for GPS or BOTH; the logger receives it as its
        // GPS flag.
        int locType = mode != LocateMode.NETWORK ? 1 : 0;
        config.eventLogger.updateFlag(locaterType.getCode(), locType == 1);

        ErrorReporter.getInstance().debug((Object) ("[LocationClient]current locater_type: " + locaterType));
        // For a single provider, the proxy reports each result and passes on only a valid
        // location. Otherwise it sends null, keeping the client's result code.
        final LocationCallbackListener proxy = new LocationCallbackListener() {
            @Override
            public void onLocation(Location location, boolean baiduLocationSetted, ResultCode resultCode, LocationProvider locaterType) {
                boolean isLocationSet = LocationUtils.isValidLocation(location);
                reportLocation(location, baiduLocationSetted ? 1 : 0, resultCode.getCode(), isLocationSet);
                if (isLocationSet) {
                    listener.onLocation(location, baiduLocationSetted, resultCode, locaterType);
                } else {
                    listener.onLocation(null, baiduLocationSetted, resultCode, locaterType);
                }
            }
        };

        // ALL races every provider through locateAllTypes, which reports results itself, so it
        // gets the plain listener rather than the proxy.
        if (LocationProvider.ALL == locaterType) {
            locateAllTypes(key, theRequest, listener);
        } else {
            getLocater(locaterType).request(key, theRequest, proxy);
        }
    }

    private static void locateAllTypes(Object key, LocationRequest request, final LocationCallbackListener listener) throws Exception {
        ErrorReporter.getInstance().debug((Object) "[LocationClient]AllType locating....");
        if (useFixedLocation && fixedLocation != null) {
            listener.onLocation(fixedLocation, true, ResultCode.RESULT_CODE_OK, LocationProvider.AMAP);
            return;
        }

        // found and lock are shared by every provider's wrapper and by the timeout task.
        final AtomicBoolean found = new AtomicBoolean(false);
        final Object lock = new Object();
        // Providers are iterated in descending weight order, but every request is started in this
        // loop without waiting for earlier ones.
        for (LocationProvider locaterType : getLocaterTypes()) {
            LocationClient locaterClient = getLocater(locaterType);

            if (request == null) {
                request = config.getRequest();
            }
            LocationCallbackListener wrapper = new LocationCallbackListener() {
                @Override
                public void onLocation(Location location, boolean baiduLocationSetted, ResultCode resultCode, LocationProvider locaterType) {

                    // Invalid results are dropped here, so a failure is reported only by the
                    // timeout task below.
                    boolean isAvaiable = LocationUtils.isValidLocation(location);
                    if (isAvaiable) {
                        // Under the lock, the first valid fix is delivered as OK and reported.
                        // Setting found and calling notify then stops the timeout task from
                        // sending a failure.
                        synchronized (lock) {
                            ErrorReporter.getInstance().debug((Object) ("[LocationClient]callback in " + locaterType));
                            listener.onLocation(location, baiduLocationSetted, ResultCode.RESULT_CODE_OK, locaterType);
                            reportLocation(location, baiduLocationSetted ? 1 : 0, resultCode.getCode(), isAvaiable);
                            found.set(true);
                            cancelAll();
                            lock.notify();
                        }
                    }
                }
            };
            locaterClient.request(key, request, wrapper);
        }

        final LocationProvider type = request.getLocaterType();
        // The wait lasts gpsTimeoutMs (60 s by default) when GPS is enabled, else networkTimeoutMs
        // (15 s). If a fix arrives before this task takes the lock, the notify is missed and the
        // task waits the full bound. found is already true then, so it still sends nothing. If no
        // fix arrives, the listener gets RESULT_CODE_FAILED with the request's provider.
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait(LocationUtils.isGpsEnabled() ? config.gpsTimeoutMs : config.networkTimeoutMs);
                        if (!found.get()) {
                            listener.onLocation(null, false, ResultCode.RESULT_CODE_FAILED, type);
                            reportLocation(null, 0, ResultCode.RESULT_CODE_FAILED.getCode(), false);
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().error(e);
                        listener.onLocation(null, false, ResultCode.RESULT_CODE_FAILED, type);
                        reportLocation(null, 0, ResultCode.RESULT_CODE_FAILED.getCode(), false);
                    } finally {
                        // cancelAll runs after either outcome and after an exception.
                        cancelAll();
                    }
                }
            }
        });
    }

    /**
     * 同步模式定位.
     */
    public static GeoLocation getLocationSync() {
        return getLocationSync(IdGenerator.nextId(), config.getRequest(), false);
    }

    public static GeoLocation getLocationSync(boolean convert) {
        return getLocationSync(IdGenerator.nextId(), config.getRequest(), convert);
    }

    /**
     * @param request 定位请求
     * @return geoLocation 定位结果
     */
    public static GeoLocation getLocationSync(LocationRequest request) {
        return getLocationSync(IdGenerator.nextId(), request, false);
    }

    public static GeoLocation getLocationSync(Object requestId) {
        return getLocationSync(requestId, config.getRequest(), false);
    }

    public static GeoLocation getLocationSync(Object requestId, boolean convert) {
        return getLocationSync(requestId, config.getRequest(), convert);
    }

    /**
     * @param requestId 请求key
     * @param request   定位请求
     */
    public static GeoLocation getLocationSync(Object requestId, LocationRequest request) {
        return getLocationSync(requestId, request, false);
    }

    /**
     * 同步模式定位
     *
     * @param requestId   请求key
     * @param request     定位请求
     * @param coordinate  需要转换
     */
    public static GeoLocation getLocationSync(Object requestId, LocationRequest request, boolean coordinate) {
        // Blocks the calling thread while the locate is posted to the main looper. Called on the
        // main thread, the posted runnable cannot run until the 61 s wait ends.
        final Context context = config.getContext();
        final Object key = requestId != null ? requestId : IdGenerator.nextId();
        final Object lock = new Object();
        final GeoLocation result = new GeoLocation();
        final AtomicBoolean done = new AtomicBoolean(false);

        // The fixed location returns at once with locType 1, marked corrected.
        if (useFixedLocation && fixedLocation != null) {
            result.setAccuracy(fixedLocation.getAccuracy());
            result.setLatitude(fixedLocation.getLatitude());
            result.setLongitude(fixedLocation.getLongitude());
            result.setLocType(1);
            result.setCorrected(true);
            result.setSatellites(LocationProvider.AMAP.getCode());
            return result;
        }

        final LocationCallbackListener callback = new LocationCallbackListener() {
            @Override
            public void onLocation(Location targetLocation, boolean locSet, ResultCode reason, LocationProvider locaterType) {
                synchronized (lock) {
                    if (LocationUtils.isValidLocation(targetLocation)) {
                        // Conversion runs only when the caller asked for it and the client did not
                        // flag the location as set. The corrected point goes into result and the
                        // raw point into next. A conversion error goes to the error processor as
                        // RESULT_CODE_CONVERT and leaves result unfilled.
                        if (!locSet && coordinate) {
                            try {
                                // 转换GPS坐标
                                Location locSys = new Location("gps");
                                int locType = config.gpsConverter.correct(locSys, targetLocation.getLatitude(),
                                        targetLocation.getLongitude(), targetLocation.getAccuracy(), locSet ? 1 : 0);

                                result.setAccuracy(locSys.getAccuracy());
                                result.setLatitude(locSys.getLatitude());
                                result.setLongitude(locSys.getLongitude());
                                result.setLocType(locType);
                                result.setCorrected(true);
                                result.setNext(new GeoLocation(targetLocation.getLatitude(), targetLocation.getLongitude(), targetLocation.getAccuracy()));
                                result.setSatellites(locaterType.getCode());
                            } catch (Exception e) {
                                ErrorReporter.getInstance().error(e);
                                notifyError(context, ResultCode.RESULT_CODE_CONVERT);
                            }
                        } else {
                            result.setAccuracy(targetLocation.getAccuracy());
                            result.setLatitude(targetLocation.getLatitude());
                            result.setLongitude(targetLocation.getLongitude());
                            result.setLocType(locSet ? 1 : 0);
                            result.setCorrected(locSet);
                            result.setSatellites(locaterType.getCode());
                        }

                    } else {
                        // An invalid location passes the client's result code to the error
                        // processor.
                        notifyError(context, reason);
                    }

                    // done lets the waiting thread skip the wait if the callback already ran
                    // before it took the lock.
                    done.set(true);
                    lock.notify();
                }
            }
        };

        try {
            pendingListeners.put(key, callback);

            final LocationRequest usingRequest = request;
            // The callback is the listener given to locateForRequest, so a cache hit or a drained
            // queue result also wakes this thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    locateForRequest(100, usingRequest, callback);
                }
            });

            synchronized (lock) {
                if (!done.get()) {
                    // Waits at most 61 000 ms; on timeout, result keeps whatever values it was
                    // created with.
                    lock.wait(61000);
                }
            }
            // result is returned only when neither latitude nor longitude is -1; otherwise the
            // method returns null.
            if (result.getLatitude() != -1 && result.getLongitude() != -1) {
                return result;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().error(e);
            notifyError(context, ResultCode.RESULT_CODE_FAILED);
        } finally {
            // The pending entry is removed on every exit path, including exceptions.
            pendingListeners.remove(key);
        }
        return null;
    }

    private static void notifyError(Context context, ResultCode code) {
        config.errorProcessor.onResult(context, code.getCode());
    }

    /**
     * 接受到定位结果进行分发
     *
     * @param targetLocation
     * @param locSet
     * @param reason
     * @param locaterType
     */
    private static synchronized void dispatchResult(Location targetLocation, boolean locSet, ResultCode reason, LocationProvider locaterType) {
        // Only an OK result closes the chain recorder and stores a new cache entry; failures leave
        // the cache as it was.
        if (ResultCode.RESULT_CODE_OK == reason) {
            config.chainRecorder.endRequestLocation();
            LocationCache.CacheEntry cacheEntry = new LocationCache.CacheEntry();
            cacheEntry.location = targetLocation;
            cacheEntry.valid = locSet;
            cacheEntry.source = reason;
            cacheEntry.provider = locaterType;
            // 加入缓存
            config.cache.putEntry(cacheEntry);
        }

        // Drains every queued listener, including any that joined while the locate was running.
        while (pendingCallbacks.size() > 0) {
            LocationCallbackListener listener = pendingCallbacks.poll();
            if (listener != null) {
                // 使用固定位置时
                if (useFixedLocation && fixedLocation != null) {
                    listener.onLocation(fixedLocation, true, ResultCode.RESULT_CODE_OK, LocationProvider.AMAP);
                    continue;
                }
                // 这里定位成功之后要判断 是否模拟定位
                if (null != targetLocation
                        && reason == ResultCode.RESULT_CODE_OK
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A mock-provider fix has its coordinates set to 0,0 on the shared Location
                    // object and is sent as RESULT_CODE_MONI_LOCATIONSET with the set flag false.
                    boolean isFromMockProvider = false;
                    try {
                        isFromMockProvider = targetLocation.isFromMockProvider();

                    } catch (Throwable e) {
                        ErrorReporter.getInstance().error(e);
                    }
                    if (isFromMockProvider) {
                        targetLocation.setLatitude(0.0D);
                        targetLocation.setLongitude(0.0D);
                        listener.onLocation(targetLocation, false, ResultCode.RESULT_CODE_MONI_LOCATIONSET, locaterType);
                        continue;
                    }
                }

                // 直接通过监听结果
                listener.onLocation(targetLocation, locSet, reason, locaterType);
            }

        }
    }


    /**
     * 设置定位类型
     *
     * @param locaterType
     */
    public static void setLocaterType(LocationProvider locaterType) {
        // Writes the shared default request directly, so every later call that uses
        // config.getRequest() follows this provider.
        config.request.locaterType = locaterType;
    }

    /**
     * 设置定位模式
     *
     * @param locateMode
     */
    public static void setLocateMode(LocateMode locateMode) {
        config.request.locateMode = locateMode;
    }

    public static void setFixedLocation(boolean use, Location location) {
        // Switch read by every locate path; it has effect only while location is non-null.
        useFixedLocation = use;
        fixedLocation = location;
    }

    /**
     * 取最高权重对应的定位类型
     */
    private static LocationProvider getMaxWeightType() {
        // Sorts the values() array by descending priority and returns the first provider that is
        // not ALL. Example: with weights 4, 2 and 1, the provider at 4 is returned.
        LocationProvider[] locTypes = LocationProvider.values();
        Arrays.sort(locTypes, weightComparator);
        // 第一个不是全部类型的 就是使用的类型
        for (LocationProvider method : locTypes) {
            if (method != LocationProvider.ALL) {
                return method;
            }
        }
        return null;
    }

    /**
     * Orders higher priority first. Two different constants with equal priority compare as 1,
     * never 0, so a TreeSet keeps both.
     */
    private static Comparator<LocationProvider> weightComparator = new Comparator<LocationProvider>() {
        @Override
        public int compare(LocationProvider lhs, LocationProvider rhs) {
            return compareProviders(lhs, rhs);
        }

        public int compareProviders(LocationProvider v1, LocationProvider v2) {
            if (v1 == null || v2 == null) {
                throw new NullPointerException();
            }
            if (v1.equals(v2)) {
                return 0;
            }
            return v1.priority > v2.priority ? -1 : 1;
        }
    };

    /**
     * 除了全部类型 其他类型 全部返回
     */
    private static Set<LocationProvider> getLocaterTypes() {
        // All providers except ALL, ordered by descending weight for locateAllTypes.
        TreeSet<LocationProvider> types = new TreeSet<>(weightComparator);
        for (LocationProvider method : LocationProvider.values()) {
            if (method != LocationProvider.ALL) {
                types.add(method);
            }
        }
        return types;
    }

}
