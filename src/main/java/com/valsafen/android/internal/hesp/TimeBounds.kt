/*
 * A serializable time range whose fields all default to null.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class TimeBounds(
  val startTime: Long? = null,
  val endTime: Long? = null,
  val scale: Int? = null,
)
