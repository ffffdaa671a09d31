package com.valsafen.android.api.cache;

/**
 * Where cached media is stored.
 */
public enum CacheStorageType {
    /** In a media3 download cache. */
    MEDIA3
}
