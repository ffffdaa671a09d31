package com.valsafen.android.internal.latency

import com.valsafen.android.api.latency.LatencyConfiguration

/**
 * The latency a HESP source without its own configuration plays at: one second behind the live
 * point, kept between 0.8 and 2 seconds by playing at most 8% slower or faster.
 */
val DEFAULT_HESP_LATENCY_CONFIGURATION = LatencyConfiguration(
    0.8,
    2.0,
    1.0,
    0.92,
    1.08,
)
