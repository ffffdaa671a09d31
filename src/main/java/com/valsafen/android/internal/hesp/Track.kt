package com.valsafen.android.internal.hesp

/**
 * A HESP adaptation set: its qualities and the presentation it belongs to.
 */
interface Track {
  val qualities: List<Quality>
  val baseUrl: String?
  var parent: Presentation
}
