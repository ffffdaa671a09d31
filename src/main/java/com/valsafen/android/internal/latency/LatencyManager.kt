package com.valsafen.android.internal.latency

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LivePlaybackSpeedControl
import com.valsafen.android.api.latency.LatencyConfiguration
import com.valsafen.android.api.source.SourceType

/**
 * Keeps live streams at their target latency by adjusting the playback speed (media3's
 * proportional speed control). The offsets and speed limits come from the media item's live
 * configuration; each new source gets a fresh control, tuned for the source type, so nothing
 * learned on the previous stream carries over.
 */
class LatencyManager : LivePlaybackSpeedControl, com.valsafen.android.api.latency.LatencyManager {

    @Volatile
    private var control: DefaultLivePlaybackSpeedControl = buildControl(null, null)
    private var player: ExoPlayer? = null

    fun setPlayer(player: ExoPlayer) {
        this.player = player
    }

    /**
     * Called before the source's media item is handed to the player. [configuration] gives the
     * speed limits used while the media item's own ones are unknown.
     */
    fun setLatencyConfiguration(type: SourceType, configuration: LatencyConfiguration?) {
        control = buildControl(type, configuration)
    }

    fun destroy() {
        player = null
    }

    override fun setLiveConfiguration(liveConfiguration: MediaItem.LiveConfiguration) {
        control.setLiveConfiguration(liveConfiguration)
    }

    override fun setTargetLiveOffsetOverrideUs(liveOffsetUs: Long) {
        control.setTargetLiveOffsetOverrideUs(liveOffsetUs)
    }

    override fun notifyRebuffer() {
        control.notifyRebuffer()
    }

    override fun getAdjustedPlaybackSpeed(liveOffsetUs: Long, bufferedDurationUs: Long): Float {
        return control.getAdjustedPlaybackSpeed(liveOffsetUs, bufferedDurationUs)
    }

    override fun getTargetLiveOffsetUs(): Long = control.targetLiveOffsetUs

    private companion object {
        /** Low-latency HESP streams are corrected more often and more firmly. */
        const val HESP_MIN_UPDATE_INTERVAL_MS = 250L
        const val HESP_PROPORTIONAL_CONTROL_FACTOR = 0.2f
        /** A HESP stream keeps its latency after a stall instead of drifting back. */
        const val HESP_TARGET_LIVE_OFFSET_INCREMENT_ON_REBUFFER_MS = 0L

        fun buildControl(type: SourceType?, configuration: LatencyConfiguration?): DefaultLivePlaybackSpeedControl {
            val builder = DefaultLivePlaybackSpeedControl.Builder()
            if (configuration != null) {
                // media3 needs a minimum in (0, 1] and a maximum of at least 1.
                val minimum = configuration.minimumPlaybackRate.toFloat()
                val maximum = configuration.maximumPlaybackRate.toFloat()
                if (minimum > 0f) {
                    builder.setFallbackMinPlaybackSpeed(minimum.coerceAtMost(1f))
                }
                builder.setFallbackMaxPlaybackSpeed(maximum.coerceAtLeast(1f))
            }
            if (type == SourceType.HESP) {
                builder.setMinUpdateIntervalMs(HESP_MIN_UPDATE_INTERVAL_MS)
                builder.setProportionalControlFactor(HESP_PROPORTIONAL_CONTROL_FACTOR)
                builder.setTargetLiveOffsetIncrementOnRebufferMs(HESP_TARGET_LIVE_OFFSET_INCREMENT_ON_REBUFFER_MS)
            }
            return builder.build()
        }
    }
}
