package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class AudioAdaptationSet(
  val id: String? = null,
  override val qualities: List<AudioQuality>,
  val label: String? = null,
  val language: String? = null,
  val channels: Int? = null,
  override val baseUrl: String? = null,
) : Track {
  /**
   * Not serialized; the manifest parser assigns it.
   */
  @Transient
  override lateinit var parent: Presentation
}

@Serializable
data class VideoAdaptationSet(
  val id: String? = null,
  override val qualities: List<VideoQuality2>,
  val label: String? = null,
  val captions: List<VideoCaption>? = null,
  override val baseUrl: String? = null,
) : Track {
  /**
   * Not serialized; the manifest parser assigns it.
   */
  @Transient
  override lateinit var parent: Presentation
}

/**
 * A CEA-608 caption channel embedded in the video.
 */
@Serializable
data class VideoCaption(
  val label: String? = null,
  val language: String? = null,
)
