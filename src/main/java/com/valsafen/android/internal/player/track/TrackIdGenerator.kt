package com.valsafen.android.internal.player.track

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out process-wide unique uids for tracks and cues. Each counter starts at 0 and only grows.
 */
object TrackIdGenerator {

    private val trackUid = AtomicInteger()
    private val cueUid = AtomicInteger()

    @JvmStatic
    fun nextTrackUid(): Int = trackUid.getAndIncrement()

    @JvmStatic
    fun nextCueUid(): Int = cueUid.getAndIncrement()
}
