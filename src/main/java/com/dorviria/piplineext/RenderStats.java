package com.dorviria.piplineext;

/**
 * A push filter's render statistics.
 */
public class RenderStats {
}
