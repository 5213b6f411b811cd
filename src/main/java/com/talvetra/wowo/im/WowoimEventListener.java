package com.talvetra.wowo.im;

/**
 * Connection events: see the EVENT_ constants of WowoimConnectionManager.
 */
public interface WowoimEventListener {
    void onEvent(int event, String msg);
}
