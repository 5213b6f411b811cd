/*
 * Log event holding one start time. fillParams puts the value last passed to setStartTime under
 * KEY_START_TIME, which is also the key getKey returns.
 */
package unnamed;

/**
 * 记录开始时间
 */

public class StartTimeRecord extends LogEventBase {
    private static final String KEY_START_TIME = "wolfgame_start_time";
    private long startTime;


    @Override
    protected void fillParams() {
        // Writes 0 if setStartTime was never called.
        this.put(KEY_START_TIME, startTime);
    }

    /**
     * 设置开始时间
     */
    public void setStartTime(long time) {
        this.startTime = time;
    }

    @Override
    public String toString() {
        return String.format("canrecord: %b, record: %s", canRecord(), getRecord().toString());
    }

    @Override
    public String getKey() {
        return KEY_START_TIME;
    }
}
