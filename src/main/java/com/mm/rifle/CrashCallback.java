package com.mm.rifle;

/**
 * Told about each crash once it is written to disk, before it is uploaded.
 */
public interface CrashCallback {
    /**
     * @param type 1 java crash, 2 native crash, 3 reported exception
     */
    void onCrash(int type, String stack);
}
