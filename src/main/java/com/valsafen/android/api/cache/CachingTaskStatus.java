package com.valsafen.android.api.cache;

/**
 * The state of a {@link CachingTask}.
 */
public enum CachingTaskStatus {
    /** Not caching: not started yet, or paused. */
    IDLE,
    /** Caching. */
    LOADING,
    /** Everything asked for is cached. */
    DONE,
    /** Caching failed. */
    ERROR,
    /** The cached media was removed. */
    EVICTED
}
