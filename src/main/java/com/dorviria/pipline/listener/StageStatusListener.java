package com.dorviria.pipline.listener;

/**
 * Told of a pipeline stage's status changes.
 */
public interface StageStatusListener {
}
