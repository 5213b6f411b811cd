package com.dorviria.piplineext;

/**
 * Told of a push filter's processing; an RTC pipeline hands it to its filter.
 */
public interface ProcessListener {
}
