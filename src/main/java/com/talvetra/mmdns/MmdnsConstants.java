/*
 * Holds the log tag passed to this package's logging calls.
 */
package com.talvetra.mmdns;

public interface MmdnsConstants {

    /**
     * Mmdns 日志统一的tag
     */
    String TAG = "MMDNS";

}
