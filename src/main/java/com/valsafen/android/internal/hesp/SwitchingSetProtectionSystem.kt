/*
 * A serializable protection system entry whose pssh defaults to null.
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class SwitchingSetProtectionSystem(
  val pssh: String? = null,
  val schemeId: String,
)
