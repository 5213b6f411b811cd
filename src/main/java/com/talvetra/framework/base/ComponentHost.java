package com.talvetra.framework.base;

/**
 * A screen that hands its lifecycle events to the listeners attached to it.
 */
public interface ComponentHost {
    void attachListenerLifecycle(ActivityLifecycleListener listener);
}
