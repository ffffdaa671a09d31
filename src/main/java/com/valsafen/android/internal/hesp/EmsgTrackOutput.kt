/*
 * Turns emsg sample bytes into player metadata. Each chunk is decoded as an EventMessage, and only
 * messages with the scheme "urn:theo:hesp:2020" are acted on. An "initdata" message is parsed from
 * UTF-8 JSON into emsgInitData. A "timestamps:v2" message is read as big-endian millisecond start,
 * end and duration values and passed to timestampsHandler. Any event box that follows those values
 * is re-encoded and queued into sampleQueue at the start time. Any exception drops the message
 * silently, and calls that carry a DataReader, a format or metadata do nothing.
 */
package com.valsafen.android.internal.hesp

import android.media.MediaCodec
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.emsg.EventMessageDecoder
import com.valsafen.android.internal.text.EmsgBox
import kotlinx.serialization.json.Json
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit

internal class EmsgTrackOutput(
  private val timestampsHandler: TimestampsHandler,
  private val sampleQueue: SampleQueue,
) : TrackOutput
{
  private val eventMessageDecoder = EventMessageDecoder()
  // ignoreUnknownKeys lets extra JSON fields through without failing the parse.
  private val json = Json { ignoreUnknownKeys = true }

  // Stays null until an initdata message parses, and each later one replaces it.
  var emsgInitData: HespEmgsInitData? = null
    private set

  override fun sampleData(data: ParsableByteArray, length: Int, offset: Int) {
    val eventMessage: EventMessage
    try {
      // Decoding reads from the array's current position, and the length and offset arguments are
      // not used.
      eventMessage = eventMessageDecoder.decode(data)
    } catch (e: Exception) {
      return
    }
    try {
      if (eventMessage.schemeIdUri != "urn:theo:hesp:2020") return
      val isInitData = eventMessage.value == "initdata"
      val isTimestamps = eventMessage.value == "timestamps:v2"
      val messageData = (eventMessage.messageData)
      if (isInitData) {
        // A malformed payload throws into the catch below, so the earlier value is kept.
        emsgInitData = json.decodeFromString(HespEmgsInitData.serializer(), messageData.toString(Charsets.UTF_8))
      } else if (isTimestamps) {
        val buffer = ByteBuffer.wrap(messageData)
        buffer.order(ByteOrder.BIG_ENDIAN) // Network order
        // Two longs and one int need 8 + 8 + 4 = 20 bytes, and a shorter payload throws and
        // reports nothing.
        require(buffer.remaining() >= 4 * 5) // At least 5 32-bit integers should fit
        // Each value is taken as milliseconds, so 1500 becomes 1.5 seconds.
        val start = buffer.long.milliseconds
        val end = buffer.long.milliseconds
        val duration = buffer.int.milliseconds

        if (buffer.remaining() >= 8) { // At least 8 more bytes should fit
          // Reading starts right after the 20 timestamp bytes.
          val firstEvent = EmsgBox.decodeEmsg(buffer)
          val firstEmsgBoxData = ParsableByteArray(firstEvent.encode())
          val length = firstEmsgBoxData.bytesLeft()
          firstEmsgBoxData.setPosition(0)
          sampleQueue.sampleData(firstEmsgBoxData, length, 0)
          // Queue times are in microseconds, so a start of 1500 ms gives 1,500,000.
          val time = start.toLong(DurationUnit.MICROSECONDS)
          // Offset 0 marks the sample as ending at the bytes just written.
          sampleQueue.sampleMetadata(time, MediaCodec.BUFFER_FLAG_KEY_FRAME, length, 0, null)
        }

        // This runs after the queue write, so a throw here leaves the box queued.
        timestampsHandler.handleTimestamps(start, end, duration)
      }
    } catch (e: Exception) {
      return
    }
  }

  override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean): Int {
    return sampleData(input, length, allowEndOfInput, 0)
  }

  override fun sampleData(data: ParsableByteArray, length: Int) {
    sampleData(data, length, 0)
  }

  // Returns 0 without reading from input, so nothing is consumed.
  override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, offset: Int): Int {
    return 0
  }

  override fun format(format: Format) {}

  override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {}

  override fun durationUs(durationUs: Long) {}

}
