package com.talvetra.moment.mediautils;

/**
 * A named entry kept by TraceRecorder; released when the recorder is cleared.
 */
public interface TraceEntry {
    void release();
}
