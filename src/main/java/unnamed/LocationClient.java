/*
 * Declares a location source that can be started, asked per caller for locations delivered to a
 * callback, stopped per caller, and asked for its last fix and provider.
 */
package unnamed;

import android.location.Location;

public interface  LocationClient {

    public void start() ;

    public void stop(Object caller) ; //该方法可将停止请求地理位置

    /**
     * Both request and stop take a caller object, which lets one client serve several callers.
     */
    public void request(Object caller, LocationRequest request, LocationCallbackListener callback) throws Exception;

    public Location getLastLocation() ; //该方法返回一个最后的地理位置信息

    public LocationProvider getProvider() ; //返回此地理位置的provider
}
