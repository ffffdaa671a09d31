/*
 * Metrics that report zero for every counter and for the bandwidth estimate, with a buffered
 * segments object that also reports zero.
 */
package com.valsafen.android.internal.metrics

import com.valsafen.android.api.metrics.BufferedSegments
import com.valsafen.android.api.metrics.Metrics

class DefaultMetrics : Metrics {
    /**
     * A single instance is kept, so each read of bufferedSegments returns the same object.
     */
    private val defaultBufferedSegments = DefaultBufferedSegments()

    override val bufferedSegments: BufferedSegments
        get() = defaultBufferedSegments

    override val corruptedVideoFrames: Long
        get() = 0L
    override val currentBandwidthEstimate: Double
        get() = 0.0
    override val droppedVideoFrames: Long
        get() = 0L
    override val totalBytesLoaded: Long
        get() = 0L
    override val totalVideoFrames: Long
        get() = 0L
}
