package com.valsafen.android.api.cache

/**
 * The media cache shared by all players of an application.
 */
interface Cache {
    /** The caching tasks, one per cached source. */
    val tasks: CachingTaskList
}
