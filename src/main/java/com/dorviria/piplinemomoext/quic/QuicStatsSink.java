/*
 * Records event types and codes and tells the manager whether its sample count is still valid.
 */
package com.dorviria.piplinemomoext.quic;

public interface QuicStatsSink {

    public static final int DEFAULT_REPORT_INTERVAL = 10;

    void record(int type, int code);
    int getLastCode();
    int getLastType();
    boolean isCountValid();
    void reset();
}
