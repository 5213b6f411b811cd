package com.dorviria.piplineext;

/**
 * Told of a push filter's encoder.
 */
public interface CodecCallback {
}
