package com.dorviria.pipline.listener;

/**
 * Told of a pipeline stage's errors.
 */
public interface StageErrorListener {
}
