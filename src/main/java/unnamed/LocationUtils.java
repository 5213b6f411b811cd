/*
 * Static helpers that check coordinates, report whether the GPS provider is on, measure and format
 * distances, and test whether a point lies in a set of rough latitude and longitude boxes. Both
 * validity checks reject exactly (0, 0) and out-of-range values. The region test rules out one box
 * first and then accepts a point inside any of four others.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;

import java.text.DecimalFormat;

public class LocationUtils {
    /**
     * Cached after the first isGpsEnabled call and reused by later calls.
     */
    private static LocationManager locationManager;

    public static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        } else {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Only exactly (0, 0) is rejected; a point with one zero coordinate, such as (0, 10),
            // passes if it is in range.
            if (latitude != 0.0D || longitude != 0.0D) {
                if (latitude < -90.0D) {
                    return false;
                }

                if (latitude > 90.0D) {
                    return false;
                }

                if (longitude < -180.0D) {
                    return false;
                }

                if (longitude > 180.0D) {
                    return false;
                }

                return true;
            }

            return false;
        }
    }

    public static boolean isGpsEnabled() {
        if (locationManager == null) {
            // Taken from the application context on the first call, so AppContext must already be
            // set up.
            locationManager = (LocationManager) AppContext.getContext().getSystemService("location");
        }

        return locationManager.isProviderEnabled("gps");
    }

    public static float distanceMeters(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0], so a one-slot array is
        // enough.
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0];
    }

    public static String getDistanceText(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float dis = distanceMeters(startLatitude, startLongitude, endLatitude, endLongitude);
        String ret;
        // -1 and -2 are treated as markers for an unknown or hidden location and shown as
        // configured text instead of a number.
        if (dis == -1.0F) {
            ret = LocationDispatcher.getConfig().getUnknownAddress();
        } else if (dis == -2.0F) {
            ret = LocationDispatcher.getConfig().getHiddenAddress();
        } else {
            // Metres are turned into kilometres: 2500 m becomes 2.5 and is shown as 2.50km.
            ret = formatDistanceValue(dis / 1000.0F) + "km";
        }

        return ret;
    }

    private static String formatDistanceValue(float value) {
        DecimalFormat format;
        // Values of 100 km or more are shown with no decimals, so 150.4 becomes 150; smaller
        // values get two decimals. The sign is dropped.
        if (value >= 100.0F) {
            format = new DecimalFormat("0");
        } else {
            format = new DecimalFormat("0.00");
        }

        return format.format(Math.abs(value));
    }

    // Checks the coordinate against rough region boxes; the Taiwan box is excluded first.
    public static boolean isInChina(double latitude, double longitude) {
        boolean isInChina;
        if (isInTaiwanRegion(latitude, longitude)) {
            isInChina = false;
        } else {
            isInChina = isInSouthRegion(latitude, longitude) || isInNorthwestRegion(latitude, longitude) || isInNortheastRegion(latitude, longitude) || isInWestRegion(latitude, longitude);
        }

        return isInChina;
    }

    /**
     * Same rule as isValidLocation, applied to raw coordinates.
     */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        if (latitude != 0.0D || longitude != 0.0D) {
            if (latitude < -90.0D) {
                return false;
            }

            if (latitude > 90.0D) {
                return false;
            }

            if (longitude < -180.0D) {
                return false;
            }

            if (longitude > 180.0D) {
                return false;
            }

            return true;
        }

        return false;
    }

    private static boolean isInNortheastRegion(double latitude, double longitude) {
        // Each box test includes all four bounds; for example (39.9, 116.4) falls in this box but
        // in none of the other three.
        return latitude >= 38.754083D && latitude <= 53.722717D && longitude >= 115.488281D && longitude <= 135.878906D;
    }

    private static boolean isInNorthwestRegion(double latitude, double longitude) {
        return latitude >= 38.548165D && latitude <= 43.229195D && longitude >= 96.262207D && longitude <= 115.620117D;
    }

    private static boolean isInSouthRegion(double latitude, double longitude) {
        return latitude >= 18.064924D && latitude <= 39.67337D && longitude >= 96.723633D && longitude <= 123.046875D;
    }

    private static boolean isInWestRegion(double latitude, double longitude) {
        return latitude >= 27.527758D && latitude <= 49.439557D && longitude >= 73.469696D && longitude <= 96.899414D;
    }

    private static boolean isInTaiwanRegion(double latitude, double longitude) {
        return latitude >= 21.749296D && latitude <= 25.363882D && longitude >= 119.998169D && longitude <= 122.288818D;
    }
}
