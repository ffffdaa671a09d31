package com.valsafen.android.api.metrics

/**
 * How many media segments are buffered ahead of the playback position.
 */
interface BufferedSegments {
    val amountOfBufferedAudioSegments: Long
    val amountOfBufferedVideoSegments: Long
}
