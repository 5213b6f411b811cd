package com.dorviria.piplineext;

/**
 * A push filter's audio mixing statistics.
 */
public class MixStats {
}
