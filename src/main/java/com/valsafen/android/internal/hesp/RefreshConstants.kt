/*
 * Sets the one-second pause between HespMediaSource timeline republishes.
 */
package com.valsafen.android.internal.hesp

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal object RefreshConstants {
    val MANIFEST_REFRESH_INTERVAL: Duration = 1.seconds
}
