package com.dorviria.piplineext;

/**
 * Receives a PipelineController's callbacks; set through PipelineController.setListener.
 */
public interface ControllerListener {
}
