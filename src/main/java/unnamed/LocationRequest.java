package unnamed;

/**
 * Defaults are ALL and BOTH. LocationDispatcher assigns the fields directly, bypassing the setters.
 */
public class LocationRequest {

    /**
     * Locater Type
     */
    protected LocationProvider locaterType = LocationProvider.ALL;
    /**
     * 定位方式 用不用网络 或者GPS
     */
    protected LocateMode locateMode = LocateMode.BOTH;

    public LocationProvider getLocaterType() {
        return locaterType;
    }

    public void setLocaterType(LocationProvider locaterType) {
        this.locaterType = locaterType;
    }

    public LocateMode getLocateMode() {
        return locateMode;
    }

    public void setLocateMode(LocateMode locateMode) {
        this.locateMode = locateMode;
    }
}
