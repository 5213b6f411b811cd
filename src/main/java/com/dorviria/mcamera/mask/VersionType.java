package com.dorviria.mcamera.mask;

/**
 * Versions of the beauty filters: which skin whitening and skin smoothing algorithm to build.
 */
public class VersionType {
    public enum CXSkinVersion {
        VersionType1,
        VersionType2,
        VersionType3
    }
}
