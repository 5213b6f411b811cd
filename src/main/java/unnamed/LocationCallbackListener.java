/*
 * Receives a location result together with its success flag, result code and provider.
 */
package unnamed;

import android.location.Location;

public interface LocationCallbackListener {
    void onLocation(Location location, boolean succeeded, ResultCode result, LocationProvider provider);
}
