package unnamed;

/**
 * doLocate only tells NETWORK apart from the rest: GPS and BOTH both give flag 1.
 */
public enum LocateMode {
    /**
     * 联网模式
     */
    NETWORK,
    /**
     * GPS定位
     */
    GPS,
    /**
     * 联网和GPS
     */
    BOTH
}
