package com.dorviria.piplineext;

/**
 * Told of a cross-room (PK) link.
 */
public interface PkListener {
}
