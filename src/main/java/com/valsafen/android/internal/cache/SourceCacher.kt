package com.valsafen.android.internal.cache

import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.timerange.TimeRanges
import java.util.UUID

/**
 * Downloads one source into the offline cache for a caching task and reports its progress.
 */
internal interface SourceCacher {
    /** Seconds, or -1 while unknown. */
    val duration: Double
    /** Total bytes, or -1 while unknown. */
    val bytes: Double
    val bytesCached: Double
    val cached: TimeRanges
    /** Fraction from 0 to 1. */
    val percentageCached: Double
    val secondsCached: Double

    fun init(id: String, source: SourceDescription, parameters: CachingParameters)
    fun start()
    fun pause()
    fun removeAll()
    fun removeFiles()
    fun renew(drmConfiguration: DRMConfiguration?)
    fun setEventsListener(eventsListener: EventsListener)

    /**
     * Called on the main thread.
     */
    interface EventsListener {
        fun onStateChange(status: CachingTaskStatus)
        fun onProgress()
        fun onError(error: CachingTaskError)
        /** The task's downloads and files are gone; no further events follow. */
        fun onFinished()
        fun onLicenseRequestStarted()
        fun onLicenseRequestSucceeded(keyIds: List<UUID>, isRenewal: Boolean)
        fun onLicenseRequestFailed(error: Exception, isRenewal: Boolean)
        fun onLicenseRequestFinished()
    }
}
