package com.valsafen.android.internal.metrics

import android.media.MediaFormat
import P2.v
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import com.valsafen.android.api.metrics.BufferedSegments
import com.valsafen.android.api.metrics.Metrics
import java.io.IOException
import q2.e_2
import w2.B_2
import w2.f_2
import w2.g_2
import w2.p_2
import x2.a_2
import x2.b_2
import y2.l_2

/**
 * Sums bandwidth bytes, dropped frames and rendered frames from player callbacks; every other
 * callback is left empty. The counters only grow until reset() is called, and only this class can
 * set them.
 */
class ExoPlayerMetrics(private val exoplayer: p_2) : Metrics, x2.c_2, v {
    override var currentBandwidthEstimate = 0.0
        private set

    override var droppedVideoFrames: Long = 0
        private set

    override var totalVideoFrames: Long = 0
        private set

    override var totalBytesLoaded: Long = 0
        private set

    /**
     * A new BufferedSegmentCounts(0, 0) is built on each read, so segment counts are always zero.
     */
    override val bufferedSegments: BufferedSegments
        get() = BufferedSegmentCounts(0, 0)

    /**
     * Never counted; always 0.
     */
    override val corruptedVideoFrames: Long
        get() = 0

    /**
     * Attaches this instance to the player. destroy() repeats the cast, v1() and message steps
     * with null in place of this, so the two blocks must stay in step.
     */
    init {
        // Fails with ClassCastException if the given p_2 is not a B_2.
        val player = exoplayer as B_2
        player.K0(this)
        player.v1()
        // destroy() checks o0 against this instance, so this assignment decides whether the
        // clearing message is sent later.
        player.o0 = this
        val messageCreator = player.O0(player.R)
        // f is checked before each field write, and c and d are written before b() is called; keep
        // that order.
        e_2.g(!messageCreator.f)
        messageCreator.c = 7
        e_2.g(!messageCreator.f)
        // destroy() sends the same message with c = 7 but d set to null.
        messageCreator.d = this
        messageCreator.b()
    }

    /**
     * Undoes the init steps; it must run on the same player that was passed to the constructor.
     */
    internal fun destroy() {
        (exoplayer as B_2).j1(this)
        val player = exoplayer as B_2
        player.v1()
        // Skipped when o0 no longer refers to this instance, so a newer instance that replaced it
        // keeps its setting.
        if (player.o0 === this) {
            val messageCreator = player.O0(player.R)
            e_2.g(!messageCreator.f)
            messageCreator.c = 7
            e_2.g(!messageCreator.f)
            messageCreator.d = null
            messageCreator.b()
        }
    }


    /**
     * Bytes are summed across calls, while the bandwidth estimate is replaced by the latest value,
     * not averaged. Example: calls with 1000 and 500 bytes give totalBytesLoaded 1500, and the
     * estimate is that of the second call.
     */
    override fun onBandwidthEstimate(eventTime: a_2, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        this.totalBytesLoaded = this.totalBytesLoaded.plus(totalBytesLoaded)
        this.currentBandwidthEstimate = bitrateEstimate.toDouble()
    }

    override fun onDroppedVideoFrames(eventTime: a_2, droppedFrames: Int, elapsedMs: Long) {
        // Adds each reported batch; two reports of 3 and 2 give 5.
        this.droppedVideoFrames = this.droppedVideoFrames.plus(droppedFrames)
    }

    override fun onVideoFrameAboutToBeRendered(presentationTimeUs: Long, releaseTimeNs: Long, format: Format, mediaFormat: MediaFormat?) {
        // Adds one per call, whatever the format or timestamps.
        totalVideoFrames++
    }

    /**
     * Zeroes the four accumulated values; bufferedSegments and corruptedVideoFrames are constant
     * and do not change.
     */
    internal fun reset() {
        currentBandwidthEstimate = 0.0
        droppedVideoFrames = 0
        totalVideoFrames = 0
        totalBytesLoaded = 0
    }

    /**
     * This and every following callback does nothing; only the three handlers above feed the
     * metrics.
     */
    fun onAudioAttributesChanged(eventTime: a_2, audioAttributes: AudioAttributes) {
    }

    override fun onAudioCodecError(eventTime: a_2, error: Exception) {
    }

    override fun onAudioDecoderInitialized(eventTime: a_2, decoderName: String, initializationDurationMs: Long) {
    }

    override fun onAudioDecoderInitialized(eventTime: a_2, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
    }

    override fun onAudioDecoderReleased(eventTime: a_2, decoderName: String) {
    }

    override fun onAudioDisabled(eventTime: a_2, counters: f_2) {
    }

    override fun onAudioEnabled(eventTime: a_2, counters: f_2) {
    }

    override fun onAudioInputFormatChanged(eventTime: a_2, format: Format, decoderReuseEvaluation: g_2?) {
    }

    override fun onAudioPositionAdvancing(eventTime: a_2, playoutStartSystemTimeMs: Long) {
    }

    override fun onAudioSessionIdChanged(eventTime: a_2, audioSessionId: Int) {
    }

    override fun onAudioSinkError(eventTime: a_2, error: Exception) {

    }

    override fun onAudioTrackInitialized(eventTime: a_2, audioTrackConfig: l_2) {
    }

    override fun onAudioTrackReleased(eventTime: a_2, audioTrackConfig: l_2) {
    }

    override fun onAudioUnderrun(eventTime: a_2, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
    }

    override fun onAvailableCommandsChanged(eventTime: a_2, availableCommands: Player.Commands) {
    }

    override fun onCues(eventTime: a_2, cueGroup: p2.c_2?) {
    }

    override fun onCues(eventTime: a_2, cues: MutableList<p2.a_2>) {
    }

    fun onDeviceInfoChanged(eventTime: a_2, deviceInfo: DeviceInfo) {
    }

    fun onDeviceVolumeChanged(eventTime: a_2, volume: Int, muted: Boolean) {
    }

    override fun onDownstreamFormatChanged(eventTime: a_2, mediaLoadData: MediaLoadData) {
    }

    override fun onDrmKeysLoaded(eventTime: a_2) {
    }

    override fun onDrmKeysRemoved(eventTime: a_2) {
    }

    override fun onDrmKeysRestored(eventTime: a_2) {
    }

    override fun onDrmSessionAcquired(eventTime: a_2) {
    }

    override fun onDrmSessionAcquired(eventTime: a_2, state: Int) {
    }

    override fun onDrmSessionManagerError(eventTime: a_2, error: Exception) {
    }

    override fun onDrmSessionReleased(eventTime: a_2) {
    }

    override fun onEvents(player: Player, events: b_2) {
    }

    override fun onIsLoadingChanged(eventTime: a_2, isLoading: Boolean) {
    }

    override fun onIsPlayingChanged(eventTime: a_2, isPlaying: Boolean) {
    }

    override fun onLoadCanceled(eventTime: a_2, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    override fun onLoadCompleted(eventTime: a_2, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    override fun onLoadError(eventTime: a_2, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
    }

    override fun onLoadStarted(eventTime: a_2, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    override fun onLoadStarted(eventTime: a_2, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, retryCount: Int) {
    }

    override fun onLoadingChanged(eventTime: a_2, isLoading: Boolean) {
    }

    fun onMaxSeekToPreviousPositionChanged(eventTime: a_2, maxSeekToPreviousPositionMs: Long) {
    }

    override fun onMediaItemTransition(eventTime: a_2, mediaItem: MediaItem?, reason: Int) {
    }

    override fun onMediaMetadataChanged(eventTime: a_2, mediaMetadata: MediaMetadata) {
    }

    override fun onMetadata(eventTime: a_2, metadata: Metadata) {
    }

    override fun onPlayWhenReadyChanged(eventTime: a_2, playWhenReady: Boolean, reason: Int) {
    }

    override fun onPlaybackParametersChanged(eventTime: a_2, playbackParameters: PlaybackParameters) {
    }

    override fun onPlaybackStateChanged(eventTime: a_2, state: Int) {
    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: a_2, playbackSuppressionReason: Int) {
    }

    override fun onPlayerError(eventTime: a_2, error: PlaybackException) {
    }

    override fun onPlayerErrorChanged(eventTime: a_2, error: PlaybackException?) {
    }

    override fun onPlayerReleased(eventTime: a_2) {
    }

    override fun onPlayerStateChanged(eventTime: a_2, playWhenReady: Boolean, playbackState: Int) {
    }

    fun onPlaylistMetadataChanged(eventTime: a_2, mediaMetadata: MediaMetadata) {
    }

    override fun onPositionDiscontinuity(eventTime: a_2, reason: Int) {
    }

    override fun onPositionDiscontinuity(eventTime: a_2, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
    }

    override fun onRenderedFirstFrame(eventTime: a_2, output: Any, renderTimeMs: Long) {
    }

    override fun onRendererReadyChanged(eventTime: a_2, rendererIndex: Int, rendererTrackType: Int, isRendererReady: Boolean) {
    }

    fun onRepeatModeChanged(eventTime: a_2, repeatMode: Int) {
    }

    fun onSeekBackIncrementChanged(eventTime: a_2, seekBackIncrementMs: Long) {
    }

    fun onSeekForwardIncrementChanged(eventTime: a_2, seekForwardIncrementMs: Long) {
    }

    override fun onSeekStarted(eventTime: a_2) {
    }

    fun onShuffleModeChanged(eventTime: a_2, shuffleModeEnabled: Boolean) {
    }

    override fun onSkipSilenceEnabledChanged(eventTime: a_2, skipSilenceEnabled: Boolean) {
    }

    override fun onSurfaceSizeChanged(eventTime: a_2, width: Int, height: Int) {
    }

    override fun onTimelineChanged(eventTime: a_2, reason: Int) {
    }

    override fun onTrackSelectionParametersChanged(eventTime: a_2, trackSelectionParameters: TrackSelectionParameters) {
    }

    override fun onTracksChanged(eventTime: a_2, tracks: Tracks) {
    }

    override fun onUpstreamDiscarded(eventTime: a_2, mediaLoadData: MediaLoadData) {
    }

    override fun onVideoCodecError(eventTime: a_2, videoCodecError: Exception) {
    }

    override fun onVideoDecoderInitialized(eventTime: a_2, decoderName: String, initializationDurationMs: Long) {
    }

    override fun onVideoDecoderInitialized(eventTime: a_2, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
    }

    override fun onVideoDecoderReleased(eventTime: a_2, decoderName: String) {
    }

    override fun onVideoDisabled(eventTime: a_2, counters: f_2) {
    }

    override fun onVideoEnabled(eventTime: a_2, counters: f_2) {
    }

    override fun onVideoFrameProcessingOffset(eventTime: a_2, totalProcessingOffsetUs: Long, frameCount: Int) {
    }

    override fun onVideoInputFormatChanged(eventTime: a_2, format: Format, decoderReuseEvaluation: g_2?) {
    }

    override fun onVideoSizeChanged(eventTime: a_2, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
    }

    override fun onVideoSizeChanged(eventTime: a_2, videoSize: VideoSize) {
    }

    override fun onVolumeChanged(eventTime: a_2, volume: Float) {
    }
}
