/*
 * A serializable protection description whose type defaults to "cbcs".
 */
package com.valsafen.android.internal.hesp

import kotlinx.serialization.Serializable

@Serializable
data class SwitchingSetProtection(
  val type: String = "cbcs",
  val systems: List<SwitchingSetProtectionSystem>,
)
