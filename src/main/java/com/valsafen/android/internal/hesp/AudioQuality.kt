/*
 * Serializable audio rendition whose frame rate comes from the sample rate and the samples per
 * frame.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class AudioQuality(
  val bandwidth: Int,
  override val id: String,
  val segments: List<Segment>,
  val activeSegment: Long,
  override val activeSequenceNumber: Long,
  override val baseUrl: String? = null,
  val codecs: String,
  val sampleRate: Int,
  override val segmentDuration: ScaledValue,
  val samplesPerFrame: Int,
) : Quality {

  /**
   * Not serialized; it must be assigned before it is first read.
   */
  @Transient
  override lateinit var parent: Track

  /**
   * For example, 48000 Hz with 1024 samples per frame gives 46.875 frames per second.
   */
  override val framesPerSecond: Double
    get() = sampleRate.toDouble() / samplesPerFrame
}
