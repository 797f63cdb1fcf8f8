/*
 * Holds one cache policy, NO_CACHE, the only value the settings take.
 */
package com.melmemex.xwtjz.common.http.cache.model;

/**
 * Cache policy of EasyHttp. The app caches nothing.
 */
public enum CacheMode {
    NO_CACHE
}
