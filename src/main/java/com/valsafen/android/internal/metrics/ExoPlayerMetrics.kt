/*
 * Gathers playback metrics from an ExoPlayer by registering itself as both analytics listener and
 * video frame metadata listener as soon as it is constructed. Bandwidth callbacks add their bytes
 * to a running total and replace the bitrate estimate, dropped-frame callbacks add to a dropped
 * count, and every frame about to be rendered adds one to the frame count. reset() zeroes these
 * counters while staying registered, and destroy() detaches from the player. Buffered segments and
 * corrupted frames always read as zero, and all other analytics callbacks have empty bodies.
 */
package com.valsafen.android.internal.metrics

import android.media.MediaFormat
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
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import java.io.IOException

/**
 * Each instance stays registered from construction until destroy() is called. Creating a second
 * instance without destroying the first leaves both receiving analytics callbacks, while only the
 * newer one gets frame callbacks.
 */
class ExoPlayerMetrics(private val exoplayer: ExoPlayer) : Metrics, AnalyticsListener, VideoFrameMetadataListener {
    /**
     * Holds the last bitrateEstimate reported, as a Double; it is 0.0 until the first estimate
     * arrives and again after reset().
     */
    override var currentBandwidthEstimate = 0.0
        private set

    /**
     * Sum of droppedFrames from every onDroppedVideoFrames call since construction or the last
     * reset().
     */
    override var droppedVideoFrames: Long = 0
        private set

    /**
     * Written from the frame metadata callback. Volatile makes each write visible to readers on
     * other threads, and the increment and reset also run under the instance lock because ++ is a
     * separate read and write that could otherwise lose an update.
     */
    @Volatile
    override var totalVideoFrames: Long = 0
        private set

    /**
     * Running sum of the bytes reported by onBandwidthEstimate; a new estimate never replaces it,
     * and only reset() clears it.
     */
    override var totalBytesLoaded: Long = 0
        private set

    /**
     * A new BufferedSegmentCounts is built from 0 and 0 on each read, so two reads never return
     * the same object.
     */
    override val bufferedSegments: BufferedSegments
        get() = BufferedSegmentCounts(0, 0)

    /**
     * Always 0, since no callback here updates it.
     */
    override val corruptedVideoFrames: Long
        get() = 0

    /**
     * Attaches this instance to the player as analytics listener and as its video frame metadata
     * listener. destroy() undoes both steps.
     */
    init {
        exoplayer.addAnalyticsListener(this)
        // The player keeps a single frame metadata listener, so this replaces whichever one was
        // set before.
        exoplayer.setVideoFrameMetadataListener(this)
    }

    /**
     * Undoes the init steps; it must run on the same player that was passed to the constructor.
     * The frame listener is cleared only while it is still this instance, so a newer instance that
     * replaced it keeps its setting.
     */
    internal fun destroy() {
        exoplayer.removeAnalyticsListener(this)
        exoplayer.clearVideoFrameMetadataListener(this)
    }


    /**
     * The parameter totalBytesLoaded shadows the property, which is why the explicit this is
     * needed. Bytes accumulate while the bitrate is replaced: reports of 1000 bytes at 2000000 and
     * then 500 bytes at 1500000 leave totalBytesLoaded at 1500 and currentBandwidthEstimate at
     * 1500000.0.
     */
    override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        this.totalBytesLoaded = this.totalBytesLoaded.plus(totalBytesLoaded)
        this.currentBandwidthEstimate = bitrateEstimate.toDouble()
    }

    /**
     * The Int count is widened to Long before adding, so reports of 3 and then 2 frames leave
     * droppedVideoFrames at 5. elapsedMs is ignored.
     */
    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
        this.droppedVideoFrames = this.droppedVideoFrames.plus(droppedFrames)
    }

    /**
     * Counts one frame per call and ignores the timestamps and formats. The lock pairs with the
     * one in reset(), so a count and a reset cannot interleave.
     */
    override fun onVideoFrameAboutToBeRendered(presentationTimeUs: Long, releaseTimeNs: Long, format: Format, mediaFormat: MediaFormat?) {
        synchronized(this) { totalVideoFrames++ }
    }

    /**
     * Zeroes every counter without removing the listeners, so counting starts again from zero with
     * the next callback.
     */
    internal fun reset() {
        currentBandwidthEstimate = 0.0
        droppedVideoFrames = 0
        synchronized(this) { totalVideoFrames = 0 }
        totalBytesLoaded = 0
    }

    /**
     * All callbacks from here on are empty overrides and change no counter.
     */
    override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {
    }

    override fun onAudioCodecError(eventTime: EventTime, error: Exception) {
    }

    override fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String, initializationDurationMs: Long) {
    }

    override fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
    }

    override fun onAudioDecoderReleased(eventTime: EventTime, decoderName: String) {
    }

    override fun onAudioDisabled(eventTime: EventTime, counters: DecoderCounters) {
    }

    override fun onAudioEnabled(eventTime: EventTime, counters: DecoderCounters) {
    }

    override fun onAudioInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
    }

    override fun onAudioPositionAdvancing(eventTime: EventTime, playoutStartSystemTimeMs: Long) {
    }

    override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {
    }

    override fun onAudioSinkError(eventTime: EventTime, error: Exception) {

    }

    override fun onAudioTrackInitialized(eventTime: EventTime, audioTrackConfig: AudioSink.AudioTrackConfig) {
    }

    override fun onAudioTrackReleased(eventTime: EventTime, audioTrackConfig: AudioSink.AudioTrackConfig) {
    }

    override fun onAudioUnderrun(eventTime: EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
    }

    override fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) {
    }

    override fun onCues(eventTime: EventTime, cueGroup: CueGroup) {
    }

    override fun onCues(eventTime: EventTime, cues: MutableList<Cue>) {
    }

    override fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) {
    }

    override fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {
    }

    override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    }

    override fun onDrmKeysLoaded(eventTime: EventTime) {
    }

    override fun onDrmKeysRemoved(eventTime: EventTime) {
    }

    override fun onDrmKeysRestored(eventTime: EventTime) {
    }

    override fun onDrmSessionAcquired(eventTime: EventTime) {
    }

    override fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {
    }

    override fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {
    }

    override fun onDrmSessionReleased(eventTime: EventTime) {
    }

    /**
     * onEvents receives each batch of events but reads none of them.
     */
    override fun onEvents(player: Player, events: AnalyticsListener.Events) {
    }

    override fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
    }

    override fun onLoadCanceled(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    /**
     * Completed loads add nothing here; totalBytesLoaded grows only through onBandwidthEstimate.
     */
    override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    /**
     * Load errors are not counted in any metric.
     */
    override fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
    }

    override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    }

    override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, retryCount: Int) {
    }

    override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
    }

    override fun onMaxSeekToPreviousPositionChanged(eventTime: EventTime, maxSeekToPreviousPositionMs: Long) {
    }

    /**
     * A media item transition does not reset the counters, so totals run across items until
     * reset() is called.
     */
    override fun onMediaItemTransition(eventTime: EventTime, mediaItem: MediaItem?, reason: Int) {
    }

    override fun onMediaMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {
    }

    override fun onMetadata(eventTime: EventTime, metadata: Metadata) {
    }

    override fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {
    }

    override fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) {
    }

    override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {
    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {
    }

    override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {
    }

    override fun onPlayerErrorChanged(eventTime: EventTime, error: PlaybackException?) {
    }

    /**
     * Player release does not detach this object; only destroy() removes the listeners.
     */
    override fun onPlayerReleased(eventTime: EventTime) {
    }

    override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onPlaylistMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {
    }

    override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {
    }

    override fun onPositionDiscontinuity(eventTime: EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
    }

    /**
     * The first rendered frame is not counted here; frames are counted only in
     * onVideoFrameAboutToBeRendered.
     */
    override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {
    }

    override fun onRendererReadyChanged(eventTime: EventTime, rendererIndex: Int, rendererTrackType: Int, isRendererReady: Boolean) {
    }

    override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {
    }

    override fun onSeekBackIncrementChanged(eventTime: EventTime, seekBackIncrementMs: Long) {
    }

    override fun onSeekForwardIncrementChanged(eventTime: EventTime, seekForwardIncrementMs: Long) {
    }

    override fun onSeekStarted(eventTime: EventTime) {
    }

    override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {
    }

    override fun onSkipSilenceEnabledChanged(eventTime: EventTime, skipSilenceEnabled: Boolean) {
    }

    override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {
    }

    override fun onTimelineChanged(eventTime: EventTime, reason: Int) {
    }

    override fun onTrackSelectionParametersChanged(eventTime: EventTime, trackSelectionParameters: TrackSelectionParameters) {
    }

    override fun onTracksChanged(eventTime: EventTime, tracks: Tracks) {
    }

    override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    }

    override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {
    }

    override fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String, initializationDurationMs: Long) {
    }

    override fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
    }

    override fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {
    }

    /**
     * Disabling video leaves droppedVideoFrames and totalVideoFrames as they are; only reset()
     * clears them.
     */
    override fun onVideoDisabled(eventTime: EventTime, counters: DecoderCounters) {
    }

    /**
     * The DecoderCounters passed on enable are not read, so dropped frames come only from
     * onDroppedVideoFrames.
     */
    override fun onVideoEnabled(eventTime: EventTime, counters: DecoderCounters) {
    }

    /**
     * frameCount here is not added to totalVideoFrames.
     */
    override fun onVideoFrameProcessingOffset(eventTime: EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {
    }

    override fun onVideoInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
    }

    override fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
    }

    override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {
    }

    override fun onVolumeChanged(eventTime: EventTime, volume: Float) {
    }
}
