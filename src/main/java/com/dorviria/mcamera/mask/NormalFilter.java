package com.dorviria.mcamera.mask;

import unnamed.BaseGlFilter;

/**
 * The filter that leaves the picture as it is.
 */
public class NormalFilter extends BaseGlFilter {
}
