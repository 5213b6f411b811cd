package com.dorviria.piplineext;

/**
 * Told of an RTC pipeline's status; AgoraPipeline takes one and keeps nothing of it.
 */
public interface StatusListener {
}
