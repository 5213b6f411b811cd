package com.lanrerix.wwhttp.cache.model;

/**
 * How a request uses the answer cached under its cache key.
 */
public enum CacheMode {
    /** Always asks the server and keeps nothing. */
    NO_CACHE,
    /**
     * Delivers the cached answer first when there is one, then asks the server and delivers its
     * answer too unless it is the same as the cached one; the server's answer replaces the cache.
     */
    CACHEANDREMOTEDISTINCT
}
