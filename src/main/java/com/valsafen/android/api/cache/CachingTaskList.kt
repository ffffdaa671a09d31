package com.valsafen.android.api.cache

/**
 * The caching tasks of the [Cache].
 */
interface CachingTaskList : Iterable<CachingTask>
