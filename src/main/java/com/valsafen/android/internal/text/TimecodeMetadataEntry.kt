package com.valsafen.android.internal.text

import androidx.media3.common.Format
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import java.nio.ByteBuffer

/**
 * One SMPTE time code sample of an "application/timecode" stream.
 */
data class TimecodeMetadataEntry(
    val hours: Int,
    val minutes: Int,
    val seconds: Int,
    val frames: Int,
) : Metadata.Entry {
    override fun getWrappedMetadataBytes(): ByteArray? = null

    override fun getWrappedMetadataFormat(): Format? = null

    override fun populateMediaMetadata(builder: MediaMetadata.Builder) {}

    companion object {
        /**
         * Reads a time code record: one byte each for hours, minutes, seconds and frames. The top
         * bit of the minutes byte is the sign flag of the record and is not part of the minutes.
         */
        @JvmStatic
        fun decode(data: ByteBuffer): TimecodeMetadataEntry {
            require(data.remaining() >= 4) { "Time code sample too short: ${data.remaining()} bytes" }
            val hours = data.get().toInt() and 0xFF
            val minutes = data.get().toInt() and 0x7F
            val seconds = data.get().toInt() and 0xFF
            val frames = data.get().toInt() and 0xFF
            return TimecodeMetadataEntry(hours, minutes, seconds, frames)
        }
    }
}
