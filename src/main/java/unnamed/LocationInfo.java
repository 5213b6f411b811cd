package unnamed;

/**
 * A location fix as the MK pages receive it.
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public double accuracy;
}
