package com.valsafen.android.api.latency

/**
 * Keeps a live stream at the latency its [LatencyConfiguration] asks for.
 */
interface LatencyManager
