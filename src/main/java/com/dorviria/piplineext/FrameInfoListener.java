/*
 * Callback that receives FrameInfo objects through onFrame.
 */
package com.dorviria.piplineext;

public interface FrameInfoListener {
    void onFrame(FrameInfo frameInfo);
}
