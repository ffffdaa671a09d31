/*
 * Holds the live timeline's shared period identity and maps a presentation's media time to its
 * creation clock.
 */
package com.valsafen.android.internal.hesp

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

object LiveTimelineUtils {
  internal val PERIOD_UID: Any = Any()

  fun calculatePresentationEpochStart(presentation: Presentation): Duration {
    val creationTime = presentation.parent.creationDateAsDate().time.milliseconds
    // A creation time of 1000 s with a media time of 40 s gives 960 s.
    return creationTime - presentation.currentTime.toNumber().seconds
  }
}
