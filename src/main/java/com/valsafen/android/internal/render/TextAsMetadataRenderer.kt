/*
 * Renders text tracks as metadata, releasing samples either at once or a fixed buffer ahead of
 * playback, and holds back readiness for sideloaded streams until output or stream end.
 * onStreamChanged sets the per-stream state that isReady and render read, and onDisabled clears
 * it. supportsFormat keeps only formats whose text track metadata and label map to this renderer's
 * track type.
 */
package com.valsafen.android.internal.render

import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.exoplayer.source.MediaSource
import com.valsafen.android.internal.player.media3.Media3MetadataUtil
import com.valsafen.android.internal.track.ExoTextTrackMetadata
import com.valsafen.android.internal.track.TextTrackTypes
import java.io.IOException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.exoplayer.metadata.MetadataOutput

public class TextAsMetadataRenderer
constructor(output: MetadataOutput, looper: Looper?, decoderFactory: MetadataDecoderFactory, textTrackType: Int, targetBuffer: Duration = 20.seconds) :
  ClosedCaptionRenderer(output, looper, decoderFactory, false, textTrackType) {

  // With the default of 20 seconds this is 20,000,000 µs, added to the playback position in
  // render.
  private val targetBufferUs: Long = targetBuffer.inWholeMicroseconds
  private var outputEagerly: Boolean = false
  private var streamFormat: Format? = null
  private var isSideloaded: Boolean = false

  override fun enableMayRenderStartOfStream() {}

  override fun getName(): String {
    return "TextAsMetadataRenderer"
  }

  override fun isReady(): Boolean {
    // Before any stream is set, the renderer reports ready so it never holds playback.
    if (streamFormat == null) {
      // not set yet
      return true
    }
    if (!isSideloaded) {
      // not sideloaded
      return true
    }
    // Ready when sideloaded metadata streams have output, or when the entire stream has ended.
    if (hasOutput()) {
      return true
    }
    if (isEnded) {
      return true
    }
    try {
      // There may not be any metadata in the stream yet. Check for a stream error.
      maybeThrowStreamError()
    } catch (e: IOException) {
      // A pending stream error makes the renderer not ready instead of propagating the exception.
      return false
    }
    // With no error and no output, readiness waits on the stream ending.
    return hasStreamEnded()
  }

  override fun onDisabled() {
    // Clearing this makes isReady return true until the next onStreamChanged.
    streamFormat = null
    outputEagerly = false
    isSideloaded = false
    super.onDisabled()
  }

  override fun onStreamChanged(formats: Array<Format>, offsetUs: Long, startPositionUs: Long, mediaPeriodId: MediaSource.MediaPeriodId) {
    // Only the first format drives eager output and sideload detection.
    val format = formats[0]
    streamFormat = format

    // WebVTT samples on the custom text track types are output without waiting for their position.
    outputEagerly = when (trackType) {
      10001,
      10002 -> {
        format.codecs?.let {
          // For codecs "text/vtt application/x-mp4-vtt" the split gives two entries, and either
          // match enables eager output; null codecs give false.
          val sampleMimeTypes: List<String> = it.split(' ')
          sampleMimeTypes.contains("text/vtt") || sampleMimeTypes.contains("application/x-mp4-vtt")
        } ?: false
      }
      else -> false
    }
    val format1 = format.metadata
        ?.let { Media3MetadataUtil.getEntries(it) }
        ?.firstNotNullOfOrNull { metadata -> metadata as? ExoTextTrackMetadata }
    // Sideloaded only when the first text track metadata entry has a non-null source.
    isSideloaded = format1 != null && format1.source != null
    super.onStreamChanged(formats, offsetUs, startPositionUs, mediaPeriodId)
  }

  override fun render(positionUs: Long, elapsedRealtimeUs: Long) {
    // At position 5,000,000 µs with the default buffer, samples up to 25,000,000 µs are output.
    super.render(if (outputEagerly) Long.MAX_VALUE else positionUs + targetBufferUs, elapsedRealtimeUs)
  }

  // Playback speed does not affect this renderer.
  override fun setPlaybackSpeed(currentPlaybackSpeed: Float, targetPlaybackSpeed: Float) {}

  override fun supportsFormat(format: Format): Int {
    val supported = super.supportsFormat(format)
    // Formats the superclass rejects are returned unchanged.
    if (RendererCapabilities.isFormatSupported(supported, false)) {
      val format1 = format.metadata
          ?.let { Media3MetadataUtil.getEntries(it) }
          ?.firstNotNullOfOrNull { metadata -> metadata as? ExoTextTrackMetadata }
      val types = TextTrackTypes.getTextTrackType(format1?.kind, format.label)
      if (types != trackType) {
        // Reports the format as unsupported when its mapped type differs from this renderer's.
        return RendererCapabilities.create(0, 0, 0, 0)
      }
    }
    return supported
  }

}
