package com.valsafen.android.api.cache

import com.valsafen.android.api.source.SourceDescription

/**
 * The caching of one source.
 */
interface CachingTask {
    /** The source being cached. */
    val source: SourceDescription

    /** What is cached of it. */
    val parameters: CachingParameters
}
