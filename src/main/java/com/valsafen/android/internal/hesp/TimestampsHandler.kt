package com.valsafen.android.internal.hesp

import kotlin.time.Duration

/**
 * Receives the "timestamps:v2" emsg data: the media decode time of a packet, the server time it
 * was ingested at, and the encoding engine's latency.
 */
internal interface TimestampsHandler {
  fun handleTimestamps(dts: Duration, ingest: Duration, engineLatency: Duration)
}
