package com.dorviria.piplineext;

/**
 * Told of a push filter's input.
 */
public interface InputCallback {
}
