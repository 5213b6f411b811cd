package com.dorviria.pipline.callback;

/**
 * Receives a pipeline part's events and errors: what happened, two arguments and an object.
 */
public interface PipelineEventCallback {
    void onEvent(int what, int arg1, int arg2, Object obj);
}
