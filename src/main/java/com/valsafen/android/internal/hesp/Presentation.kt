/*
 * Serializable presentation data: time bounds, audio and video sets, current time, optional base
 * URL and protection.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Presentation(
    val id: String,
    val timeBounds: TimeBounds,
    val audio: List<AudioAdaptationSet>,
    val video: List<VideoAdaptationSet>,
    val currentTime: ScaledValue,
    val baseUrl: String? = null,
    val protection: SwitchingSetProtection? = null,
) {
  /**
   * Not serialized, so it must be assigned after decoding and before it is read, or lateinit
   * throws.
   */
  @Transient
  lateinit var parent: HespManifest
}
