/*
 * Wraps a DefaultLoadControl and forwards most per-player calls to it unchanged, but lets loading
 * continue only while the wrapped control agrees and the buffer stays below the Abr target. The
 * wrapped control and its allocator are built once in init and reused for every call. The
 * deprecated overloads without a PlayerId throw IllegalStateException, while the other deprecated
 * overloads forward down a chain to LoadControl's default methods. Start decisions depend wholly
 * on the wrapped control, using the millisecond thresholds set in init.
 */
package com.valsafen.android.internal.player.media3

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.valsafen.android.api.abr.Abr
import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.DefaultAllocator
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * abr is read on every shouldContinueLoading call and not cached, so a changed targetBuffer takes
 * effect on the next loading decision.
 */
internal class AbrLoadControl(private val abr: Abr) : LoadControl {
    /**
     * Holds all per-player state; every PlayerId-based lifecycle call must reach it so that its
     * later answers match the player's real state.
     */
    private val loadControl: DefaultLoadControl

    init {
        // The builder validates the buffer durations (minBufferMs 50000) before creating the
        // wrapped load control. A new allocator is created for each instance, so getAllocator
        // hands out an allocator that belongs to this wrapper alone.
        loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(50000, MAX_BUFFER_MS, MIN_BUFFER_MS, MIN_BUFFER_MS)
            .build()
    }

    override fun getAllocator(): Allocator {
        return loadControl.allocator
    }

    override fun getBackBufferDurationUs(playerId: PlayerId): Long {
        return loadControl.getBackBufferDurationUs(playerId)
    }

    override fun onPrepared(playerId: PlayerId) {
        loadControl.onPrepared(playerId)
    }

    override fun onReleased(playerId: PlayerId) {
        loadControl.onReleased(playerId)
    }

    override fun onStopped(playerId: PlayerId) {
        // The allocator is updated only when this player had an entry. A repeated stop, or a stop
        // for an unknown player, changes nothing.
        loadControl.onStopped(playerId)
    }

    /**
     * Goes to LoadControl's default method rather than to loadControl, so the wrapped control only
     * sees selections through the Parameters overload below.
     */
    @Deprecated("Deprecated in LoadControl")
    override fun onTracksSelected(
        renderers: Array<Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>
    ) {
        super.onTracksSelected(renderers, trackGroups, trackSelections)
    }

    /**
     * Forwarded so that the wrapped control's own loading answer, which shouldContinueLoading
     * checks first, reflects the current selections.
     */
    override fun onTracksSelected(
        parameters: LoadControl.Parameters,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>
    ) {
        loadControl.onTracksSelected(parameters, trackGroups, trackSelections)
    }

    override fun retainBackBufferFromKeyframe(playerId: PlayerId): Boolean {
        // TODO: is this false correct?
        return false
    }

    /**
     * Both checks must pass. If the wrapped control says false, the result is false whatever the
     * target is. With targetBuffer 20 and 25 s buffered, the wrapped control may agree, but
     * 25,000,000 is not below 20,000,000, so loading stops. A targetBuffer of 0 gives 0 µs, so no
     * buffered duration passes the check.
     */
    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean {
        if (loadControl.shouldContinueLoading(parameters)) {
            // targetBuffer is read as seconds and converted to microseconds, so 20 becomes
            // 20,000,000. Loading stops once parameters.bufferedDurationUs reaches that value.
            val tbUs =
                abr.targetBuffer.toDuration(DurationUnit.SECONDS).toLong(DurationUnit.MICROSECONDS)
            return parameters.bufferedDurationUs < tbUs
        }

        return false
    }

    /**
     * Preloading is not limited by targetBuffer; only the wrapped control decides it.
     */
    override fun shouldContinuePreloading(
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        bufferedDurationUs: Long
    ): Boolean {
        return loadControl.shouldContinuePreloading(timeline, mediaPeriodId, bufferedDurationUs)
    }

    /**
     * Forwards to LoadControl's default method, not to loadControl.
     */
    @Deprecated("Deprecated in LoadControl")
    override fun shouldStartPlayback(
        bufferedDurationUs: Long,
        playbackSpeed: Float,
        rebuffering: Boolean,
        targetLiveOffsetUs: Long
    ): Boolean {
        return super.shouldStartPlayback(
            bufferedDurationUs,
            playbackSpeed,
            rebuffering,
            targetLiveOffsetUs
        )
    }

    /**
     * With the durations set in init, playback can start once about 300 ms are buffered, both at
     * first start and after a rebuffer.
     */
    override fun shouldStartPlayback(parameters: LoadControl.Parameters): Boolean {
        return loadControl.shouldStartPlayback(parameters)
    }

    // Legacy entry points that are not supported by this load control
    @Deprecated("Deprecated in LoadControl")
    override fun getBackBufferDurationUs(): Long = error("getBackBufferDurationUs not implemented")

    /**
     * error throws IllegalStateException, so any caller still on a no-PlayerId path fails at once
     * instead of getting a default value.
     */
    @Deprecated("Deprecated in LoadControl")
    override fun onPrepared() {
        error("onPrepared not implemented")
    }

    @Deprecated("Deprecated in LoadControl")
    override fun onReleased() {
        error("onReleased not implemented")
    }

    @Deprecated("Deprecated in LoadControl")
    override fun onStopped() {
        error("onStopped not implemented")
    }

    /**
     * Drops the timeline and period id and continues with the three-argument deprecated overload
     * above.
     */
    @Deprecated("Deprecated in LoadControl")
    override fun onTracksSelected(
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        renderers: Array<Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>
    ) {
        onTracksSelected(renderers, trackGroups, trackSelections)
    }

    /**
     * Drops the PlayerId and passes on to the five-argument overload, which in turn ends in the
     * three-argument one.
     */
    @Deprecated("Deprecated in LoadControl")
    override fun onTracksSelected(
        playerId: PlayerId,
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        renderers: Array<Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>
    ) {
        onTracksSelected(timeline, mediaPeriodId, renderers, trackGroups, trackSelections)
    }

    @Deprecated("Deprecated in LoadControl")
    override fun retainBackBufferFromKeyframe(): Boolean = error("retainBackBufferFromKeyframe not implemented")

    @Deprecated("Deprecated in LoadControl")
    override fun shouldContinueLoading(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        playbackSpeed: Float
    ): Boolean = error("shouldContinueLoading not implemented")

    /**
     * Drops the timeline and period id and continues with the four-argument deprecated overload,
     * which goes to the interface default.
     */
    @Deprecated("Deprecated in LoadControl")
    override fun shouldStartPlayback(
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        bufferedDurationUs: Long,
        playbackSpeed: Float,
        rebuffering: Boolean,
        targetLiveOffsetUs: Long
    ): Boolean {
        return shouldStartPlayback(
            bufferedDurationUs,
            playbackSpeed,
            rebuffering,
            targetLiveOffsetUs
        )
    }


    companion object {
        /**
         * Used in init as both bufferForPlaybackMs and bufferForPlaybackAfterRebufferMs, so it has
         * to stay at or below the 50000 ms minimum buffer that the builder is given.
         */
        private const val MIN_BUFFER_MS: Int = 300
        /**
         * Set to the largest Int, so the wrapped control's duration ceiling is about 24 days; in
         * practice the targetBuffer check in shouldContinueLoading stops loading first.
         */
        private const val MAX_BUFFER_MS: Int = Int.MAX_VALUE
    }
}
