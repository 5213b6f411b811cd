/*
 * Contract for starting a controller and registering a ControllerListener.
 */
package com.dorviria.piplineext;

public interface PipelineController {

    void start();

    void setListener(ControllerListener callback);
}
