/*
 * Holds a frame's timestamp and size as public fields with no checks.
 */
package com.dorviria.piplineext;

/**
 * 帧信息
 */
public class FrameInfo {
    public long timestamp;
    public int size;

}
