package com.talvetra.wwutil.image;

/**
 * Which corners of an image are rounded: ROUND = a circle, CORNER = all four, TOP_CORNER and BOTTOM_CORNER
 * the two on that side.
 */
public enum CornerType {
    ROUND,
    CORNER,
    TOP_CORNER,
    BOTTOM_CORNER
}
