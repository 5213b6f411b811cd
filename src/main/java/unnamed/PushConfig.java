package unnamed;

/**
 * What a push stream was started with, as its start, watch and stop reports name it.
 */
public class PushConfig {
    private final int pushType;
    private final long startValue;
    private final String startExtra;
    private final String watchSummary;
    private final String stopSummary;

    public PushConfig(int pushType, long startValue, String startExtra, String watchSummary, String stopSummary) {
        this.pushType = pushType;
        this.startValue = startValue;
        this.startExtra = startExtra;
        this.watchSummary = watchSummary;
        this.stopSummary = stopSummary;
    }

    public int getPushType() {
        return pushType;
    }

    public long getStartValue() {
        return startValue;
    }

    public String getStartExtra() {
        return startExtra;
    }

    public String getWatchSummary() {
        return watchSummary;
    }

    public String getStopSummary() {
        return stopSummary;
    }
}
