/*
 * Buffered segment counts that report zero audio and zero video segments on every read and hold no
 * state.
 */
package com.valsafen.android.internal.metrics

import com.valsafen.android.api.metrics.BufferedSegments

class DefaultBufferedSegments : BufferedSegments {
    override val amountOfBufferedAudioSegments: Long
        get() = 0
    override val amountOfBufferedVideoSegments: Long
        get() = 0
}
