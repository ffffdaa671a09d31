package com.valsafen.android.internal.metrics

import com.valsafen.android.api.metrics.BufferedSegments

/**
 * Fixed counts of buffered audio and video segments.
 */
data class BufferedSegmentCounts(
    override val amountOfBufferedAudioSegments: Long,
    override val amountOfBufferedVideoSegments: Long
) : BufferedSegments
