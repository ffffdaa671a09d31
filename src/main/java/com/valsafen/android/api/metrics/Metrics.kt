package com.valsafen.android.api.metrics

/**
 * Playback statistics of a player.
 */
interface Metrics {
    /** The estimated network bandwidth, in bits per second. */
    val currentBandwidthEstimate: Double

    /** Video frames dropped so far. */
    val droppedVideoFrames: Long

    /** Video frames rendered or dropped so far. */
    val totalVideoFrames: Long

    /** Video frames that were corrupt. */
    val corruptedVideoFrames: Long

    /** Bytes of media loaded so far. */
    val totalBytesLoaded: Long

    /** The segments in the buffer. */
    val bufferedSegments: BufferedSegments
}
