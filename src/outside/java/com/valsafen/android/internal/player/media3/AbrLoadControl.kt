package com.valsafen.android.internal.player.media3

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.valsafen.android.api.abr.Abr
import N2.b_2
import N2.q_2
import w2.L_2
import w2.M_2
import w2.j0_2
import w2.j_2
import x2.C_2
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Wraps loadControl and forwards most calls to it, but loading also has to stay within the Abr
 * target buffer. The deprecated overloads either forward to newer ones or throw
 * IllegalStateException through error().
 */
internal class AbrLoadControl(private val abr: Abr) : M_2 {
    private val loadControl: j_2

    init {
        // Validate the buffer durations before creating the wrapped load control
        j_2.a(MIN_BUFFER_MS, 0, "bufferForPlaybackMs", "0")
        j_2.a(MIN_BUFFER_MS, 0, "bufferForPlaybackAfterRebufferMs", "0")
        j_2.a(50000, MIN_BUFFER_MS, "minBufferMs", "bufferForPlaybackMs")
        j_2.a(50000, MIN_BUFFER_MS, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
        j_2.a(MAX_BUFFER_MS, 50000, "maxBufferMs", "minBufferMs")
        // A new q_2 is created for each instance, so getAllocator hands out an allocator that
        // belongs to this wrapper alone.
        loadControl = j_2(q_2(), MAX_BUFFER_MS, MIN_BUFFER_MS, MIN_BUFFER_MS)
    }

    override fun getAllocator(): b_2 {
        return loadControl.a
    }

    override fun getBackBufferDurationUs(playerId: C_2): Long {
        return loadControl.g
    }

    override fun onPrepared(playerId: C_2) {
        loadControl.onPrepared(playerId)
    }

    override fun onReleased(playerId: C_2) {
        loadControl.onReleased(playerId)
    }

    override fun onStopped(playerId: C_2) {
        // c() runs only when this player had an entry. A repeated stop, or a stop for an unknown
        // player, changes nothing.
        if (loadControl.h.remove(playerId) != null) {
            loadControl.c()
        }
    }

    @Deprecated("Deprecated in LoadControl")
    override fun onTracksSelected(
        renderers: Array<j0_2>?,
        trackGroups: TrackGroupArray?,
        trackSelections: Array<ExoTrackSelection>?
    ) {
        // This resolves to the interface default, not to loadControl.
        super.onTracksSelected(renderers, trackGroups, trackSelections)
    }

    override fun onTracksSelected(
        parameters: L_2,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>
    ) {
        loadControl.onTracksSelected(parameters, trackGroups, trackSelections)
    }

    override fun retainBackBufferFromKeyframe(playerId: C_2): Boolean {
        // TODO: is this false correct?
        return false
    }

    override fun shouldContinueLoading(parameters: L_2): Boolean {
        // Both checks must pass: the wrapped control has to allow loading, and then the ABR target
        // has to allow it too.
        if (loadControl.shouldContinueLoading(parameters)) {
            // targetBuffer is read as seconds and converted to microseconds, so 20 becomes
            // 20,000,000. Loading stops once parameters.b reaches that value.
            val tbUs =
                abr.targetBuffer.toDuration(DurationUnit.SECONDS).toLong(DurationUnit.MICROSECONDS)
            return parameters.b < tbUs
        }

        return false
    }

    override fun shouldContinuePreloading(
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        bufferedDurationUs: Long
    ): Boolean {
        return loadControl.shouldContinuePreloading(timeline, mediaPeriodId, bufferedDurationUs)
    }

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

    override fun shouldStartPlayback(parameters: L_2): Boolean {
        return loadControl.shouldStartPlayback(parameters)
    }

    // Legacy entry points that are not supported by this load control
    @Deprecated("Deprecated in LoadControl")
    fun getBackBufferDurationUs(): Long = error("getBackBufferDurationUs not implemented")

    @Deprecated("Deprecated in LoadControl")
    fun onPrepared() {
        error("onPrepared not implemented")
    }

    @Deprecated("Deprecated in LoadControl")
    fun onReleased() {
        error("onReleased not implemented")
    }

    @Deprecated("Deprecated in LoadControl")
    fun onStopped() {
        error("onStopped not implemented")
    }

    @Deprecated("Deprecated in LoadControl")
    override fun onTracksSelected(
        timeline: Timeline?,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        renderers: Array<j0_2>?,
        trackGroups: TrackGroupArray?,
        trackSelections: Array<ExoTrackSelection>?
    ) {
        // timeline and mediaPeriodId are dropped here. The three-argument overload then defers to
        // the interface default.
        onTracksSelected(renderers, trackGroups, trackSelections)
    }

    @Deprecated("Deprecated in LoadControl")
    fun onTracksSelected(
        playerId: C_2?,
        timeline: Timeline?,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        renderers: Array<j0_2>?,
        trackGroups: TrackGroupArray?,
        trackSelections: Array<ExoTrackSelection>?
    ) {
        // playerId is dropped, and the call falls through the five-argument overload.
        onTracksSelected(timeline, mediaPeriodId, renderers, trackGroups, trackSelections)
    }

    @Deprecated("Deprecated in LoadControl")
    fun retainBackBufferFromKeyframe(): Boolean = error("retainBackBufferFromKeyframe not implemented")

    @Deprecated("Deprecated in LoadControl")
    fun shouldContinueLoading(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        playbackSpeed: Float
    ): Boolean = error("shouldContinueLoading not implemented")

    @Deprecated("Deprecated in LoadControl")
    fun shouldStartPlayback(
        timeline: Timeline?,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        bufferedDurationUs: Long,
        playbackSpeed: Float,
        rebuffering: Boolean,
        targetLiveOffsetUs: Long
    ): Boolean {
        // timeline and mediaPeriodId are dropped. The four-argument overload ends in the interface
        // default.
        return shouldStartPlayback(
            bufferedDurationUs,
            playbackSpeed,
            rebuffering,
            targetLiveOffsetUs
        )
    }


    companion object {
        private const val MIN_BUFFER_MS: Int = 300
        /**
         * Int.MAX_VALUE leaves the upper bound to shouldContinueLoading, which stops at
         * abr.targetBuffer.
         */
        private const val MAX_BUFFER_MS: Int = Int.MAX_VALUE
    }
}
