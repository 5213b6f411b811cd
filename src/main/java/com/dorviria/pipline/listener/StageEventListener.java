package com.dorviria.pipline.listener;

/**
 * Told of a pipeline stage's events.
 */
public interface StageEventListener {
}
