/*
 * Parses one 'emsg' box from a ByteBuffer into an EmsgBox and can re-encode it as a media3 event
 * message. decodeEmsg reads the header and resolves the box size, then reads the fields in version
 * 0 or version 1 order. Both the strings and the message data are bounded by the box end. The
 * buffer is left at the box end, so consecutive boxes can be read in a row. Integers follow the
 * buffer's byte order, and 32-bit fields are widened as unsigned values.
 */
package com.valsafen.android.internal.text

import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.emsg.EventMessageEncoder
import java.nio.ByteBuffer

/**
 * An ISO BMFF 'emsg' box (DASH event message box), version 0 or 1.
 */
class EmsgBox(
    val schemeIdUri: String,
    val value: String,
    val timescale: Long,
    /** presentation_time_delta for version 0, presentation_time for version 1. */
    val presentationTime: Long,
    val eventDuration: Long,
    val id: Long,
    val messageData: ByteArray,
) {

    /** The event duration in milliseconds, or [C.TIME_UNSET] when unknown (0xFFFFFFFF). */
    val durationMs: Long
        get() = if (eventDuration == 0xFFFFFFFFL || timescale == 0L) C.TIME_UNSET
        else Util.scaleLargeTimestamp(eventDuration, 1000L, timescale)

    /**
     * Encodes this box as a media3 event message sample, the form the metadata renderers decode.
     */
    fun encode(): ByteArray =
        EventMessageEncoder().encode(EventMessage(schemeIdUri, value, durationMs, id, messageData))

    companion object {
        // Compared against the second int of the box header.
        private const val TYPE_EMSG = 0x656d7367 // "emsg"

        /**
         * Reads one emsg box from the buffer's position, leaving the position after the box.
         * Throws IllegalArgumentException when the data is no emsg box.
         */
        @JvmStatic
        fun decodeEmsg(buffer: ByteBuffer): EmsgBox {
            val start = buffer.position()
            // Masking makes the size unsigned, so a value above Int.MAX_VALUE stays positive.
            var size = buffer.int.toLong() and 0xFFFFFFFFL
            val type = buffer.int
            require(type == TYPE_EMSG) { "Not an emsg box: type 0x${Integer.toHexString(type)}" }
            // A size of 1 means a 64-bit size follows the type field.
            if (size == 1L) {
                size = buffer.long
            } else if (size == 0L) {
                // A size of 0 means the box runs to the buffer limit.
                size = (buffer.limit() - start).toLong()
            }
            // An absolute buffer index, equal to start plus the full box size including the
            // header.
            val end = start + size.toInt()
            // The minimum of 12 is 4 size bytes, 4 type bytes, 1 version byte and 3 flag bytes.
            require(size >= 12 && end <= buffer.limit()) { "Invalid emsg box size $size" }
            val version = buffer.get().toInt() and 0xFF
            // The flag bytes are skipped and ignored.
            buffer.position(buffer.position() + 3) // flags
            val box = when (version) {
                0 -> {
                    // In version 0 the two strings come first, followed by four 32-bit fields.
                    val schemeIdUri = readNullTerminatedString(buffer, end)
                    val value = readNullTerminatedString(buffer, end)
                    val timescale = buffer.int.toLong() and 0xFFFFFFFFL
                    val presentationTimeDelta = buffer.int.toLong() and 0xFFFFFFFFL
                    val eventDuration = buffer.int.toLong() and 0xFFFFFFFFL
                    val id = buffer.int.toLong() and 0xFFFFFFFFL
                    // Every byte left up to the box end becomes the message data.
                    EmsgBox(schemeIdUri, value, timescale, presentationTimeDelta, eventDuration, id, readRest(buffer, end))
                }
                // Version 1 reads timescale, a 64-bit presentation time and two 32-bit fields,
                // with the strings last.
                1 -> {
                    val timescale = buffer.int.toLong() and 0xFFFFFFFFL
                    val presentationTime = buffer.long
                    val eventDuration = buffer.int.toLong() and 0xFFFFFFFFL
                    val id = buffer.int.toLong() and 0xFFFFFFFFL
                    val schemeIdUri = readNullTerminatedString(buffer, end)
                    val value = readNullTerminatedString(buffer, end)
                    EmsgBox(schemeIdUri, value, timescale, presentationTime, eventDuration, id, readRest(buffer, end))
                }
                else -> throw IllegalArgumentException("Unsupported emsg version $version")
            }
            // Leaves the buffer at the box end on every branch that returns.
            buffer.position(end)
            return box
        }

        // Finds the zero byte by absolute index without moving the position, then reads the string
        // bytes and the zero. For example, with "abc" followed by a zero the position advances by
        // 4 and the result is "abc".
        private fun readNullTerminatedString(buffer: ByteBuffer, end: Int): String {
            val start = buffer.position()
            var index = start
            while (index < end && buffer.get(index) != 0.toByte()) {
                index++
            }
            // Throws when no zero byte appears before the box end.
            require(index < end) { "Unterminated string in emsg box" }
            val bytes = ByteArray(index - start)
            buffer.get(bytes)
            buffer.get() // the terminating zero
            return String(bytes, Charsets.UTF_8)
        }

        private fun readRest(buffer: ByteBuffer, end: Int): ByteArray {
            // Example: with position 40 and end 50, ten bytes are returned and the position ends
            // at 50.
            val bytes = ByteArray(end - buffer.position())
            buffer.get(bytes)
            return bytes
        }
    }
}
