/*
 * Result of one time request: start timestamp, round trip and server-reported time.
 */
package com.valsafen.android.internal.hesp

import kotlin.time.Duration

internal data class ServerTimes(
        val now: Duration,
        val rtt: Duration,
        val timeOnTimeSource: Duration
)
