package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log
import com.ralvonex.ballylive.belsario.BelsarioWrapper
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger
import com.ralvonex.ballylive.core.analytics.mux.MuxDataManager
import com.ralvonex.ballylive.core.analytics.mux.MuxVideoMetadata
import com.ralvonex.ballylive.core.analytics.mux.WatchSessionIdManager
import com.ralvonex.ballylive.feature.data.ads.AdRuntimeDataProvider
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.repository.RemoteConfigRepository
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.ErrorEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Owns the one player of the app: the [ValsaFenView] that the background player layer hosts behind
 * the hubs and the player screen. It plays what the app asks (a live channel, VOD from an offset,
 * a replay from the beginning), applies the seeks asked for before the source is ready once it is,
 * and exposes the playback state its callers read. Use it on the main thread.
 */
@Singleton
class BackgroundValsaFenController @Inject constructor(
    private val muxDataManager: MuxDataManager,
    private val adRuntimeDataProvider: AdRuntimeDataProvider,
    private val diagnosticLogger: BallyDatadogLogger,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val watchSessionIdManager: WatchSessionIdManager,
) {
    /** Playing, buffering and ended flags of the current session. */
    data class PlaybackSessionState(
        val isPlaying: Boolean = false,
        val isBuffering: Boolean = false,
        val isEnded: Boolean = false,
    )

    /** The last player reading, for callers off the main thread. */
    data class CachedPlayerSnapshot(
        val currentTimeSec: Double = 0.0,
        val durationSec: Double = 0.0,
        val isPlayingAd: Boolean = false,
        val adPositionMs: Long = 0L,
        val adDurationMs: Long = 0L,
    )

    /** Where the player view sits, as fractions of the screen. */
    data class ViewportBounds(
        val widthFraction: Float = 1f,
        val heightFraction: Float = 1f,
        val topOffsetFraction: Float = 0f,
    )

    private var view: ValsaFenView? = null

    /** The player of the attached view, or null before the layer attaches one. */
    val player: Player? get() = view?.player

    private val _playbackSessionState = MutableStateFlow(PlaybackSessionState())
    val playbackSessionState: StateFlow<PlaybackSessionState> = _playbackSessionState.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)

    /** The last fatal playback error's message; null while none. */
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _viewportBounds = MutableStateFlow(ViewportBounds())
    val viewportBounds: StateFlow<ViewportBounds> = _viewportBounds.asStateFlow()

    @Volatile
    var cachedPlayerSnapshot = CachedPlayerSnapshot()
        private set

    private var currentUrl: String? = null

    /** The URL last handed to the player; the player may still be setting it up. */
    private var loadedUrl: String? = null

    /** True from handing the player a source until it reports that source's duration. */
    private var awaitingDuration = false
    private var currentItem: ContentItem? = null
    private var userPaused = false
    private var muted = false
    private var onReady: (() -> Unit)? = null

    /** A seek asked for before the source could take it: a position, or the live edge. */
    private var pendingSeekSec: Double? = null
    private var pendingLiveEdge = false
    private var pendingSecondsBehindLive: Double? = null

    /** Duration in seconds; 0 while unknown. For a live stream, the seekable window. */
    val durationSec: Double
        get() = player?.let(::durationOf) ?: 0.0

    /** The position in seconds; for a live stream, from the start of its window. */
    val currentTimeSec: Double
        get() {
            val p = player ?: return 0.0
            return (p.currentTime - (liveWindowOf(p)?.start ?: 0.0)).takeIf { it.isFinite() }?.coerceAtLeast(0.0) ?: 0.0
        }

    fun isPlayingNow(): Boolean = _playbackSessionState.value.isPlaying

    fun isBufferingNow(): Boolean = _playbackSessionState.value.isBuffering

    fun isEndedNow(): Boolean = _playbackSessionState.value.isEnded

    /** Takes the view the background player layer hosts; playing starts on it. */
    fun attach(valsaFenView: ValsaFenView) {
        if (view === valsaFenView) return
        view = valsaFenView
        val p = valsaFenView.player
        p.isMuted = muted
        p.addEventListener(PlayerEventTypes.PLAYING, EventListener { onPlaying() })
        p.addEventListener(PlayerEventTypes.PAUSE, EventListener { updateState() })
        p.addEventListener(PlayerEventTypes.WAITING, EventListener { updateState() })
        p.addEventListener(PlayerEventTypes.ENDED, EventListener { updateState() })
        p.addEventListener(PlayerEventTypes.TIMEUPDATE, EventListener { updateState() })
        p.addEventListener(PlayerEventTypes.DURATIONCHANGE, EventListener {
            awaitingDuration = false
            applyPendingSeek()
            updateState()
        })
        p.addEventListener(PlayerEventTypes.ERROR, EventListener<ErrorEvent> { onError(it) })
        muxDataManager.initializeMonitoring(valsaFenView)
        // A play() asked for before the view existed starts now.
        currentUrl?.let { url -> load(url) }
    }

    /**
     * Plays [url] for [channel]. The same URL again only resumes it, unless
     * [forceRestartFromBeginning] asks for a restart from 0 or it failed. [secondsBehindLive] starts
     * a live stream that far behind its live edge, [resumeVodSec] a VOD at that position. The
     * second-screen SDK controls what plays; [onStop] runs when it stops playback, [onPlayerReady]
     * once the video plays.
     */
    fun play(
        url: String,
        adConfig: AdConfig,
        channel: ContentItem?,
        onStop: () -> Unit = {},
        forceRestartFromBeginning: Boolean = false,
        secondsBehindLive: Double? = null,
        resumeVodSec: Double? = null,
        onPlayerReady: () -> Unit = {},
    ) {
        onReady = onPlayerReady
        currentItem = channel
        BelsarioWrapper.playerAdapterHandler.setPlayerAdapter(channel, this, onStop)
        if (adConfig is AdConfig.Dai) {
            // The DAI stream request carries these parameters; with no ads answered, the content
            // URL plays as it is.
            val params = adRuntimeDataProvider.getDaiAdTagParameters(
                view?.width ?: 0, view?.height ?: 0, adConfig.contentLengthSec, adConfig.freewheelConfig,
            )
            Log.d(TAG, "DAI asset ${adConfig.assetKey} params $params")
        }
        if (forceRestartFromBeginning || resumeVodSec != null || secondsBehindLive != null) cancelPendingSeek()
        when {
            forceRestartFromBeginning -> pendingSeekSec = 0.0
            resumeVodSec != null -> pendingSeekSec = resumeVodSec
            secondsBehindLive != null -> pendingSecondsBehindLive = secondsBehindLive
        }
        if (url == loadedUrl && !forceRestartFromBeginning && _error.value == null) {
            applyPendingSeek()
            resumeIfPossible()
            onReady = null
            onPlayerReady()
            return
        }
        currentUrl = url
        _error.value = null
        if (remoteConfigRepository.isWatchSessionIdEnabled()) watchSessionIdManager.startNew() else watchSessionIdManager.clear()
        if (view != null) load(url)
    }

    private fun load(url: String) {
        val p = player ?: return
        if (url.isBlank()) {
            fail("No stream URL")
            return
        }
        // Seeks wait for the new source's duration: until then the player may still report the
        // previous source's window.
        awaitingDuration = true
        p.source = SourceDescription(TypedSource(url, sourceTypeOf(url)))
        loadedUrl = url
        if (!userPaused) p.play()
        updateState()
    }

    /** Pauses without marking it as the user's pause, so [resumeIfPossible] resumes. */
    fun pause() {
        player?.pause()
        updateState()
    }

    /** Resumes unless the user paused. */
    fun resumeIfPossible() {
        if (userPaused) return
        player?.takeIf { it.source != null && it.isPaused }?.play()
        updateState()
    }

    fun togglePlayPause() {
        val p = player ?: return
        if (p.isPaused || p.isEnded) {
            userPaused = false
            if (p.isEnded) p.currentTime = 0.0
            p.play()
        } else {
            userPaused = true
            p.pause()
        }
        updateState()
    }

    fun clearUserPause() {
        userPaused = false
    }

    fun seekTo(positionSec: Double) {
        cancelPendingSeek()
        val p = player
        if (p == null || awaitingDuration || !durationKnown(p)) {
            pendingSeekSec = positionSec
            return
        }
        setPosition(p, positionSec)
    }

    fun seekBy(deltaSec: Double) {
        seekTo((currentTimeSec + deltaSec).coerceAtLeast(0.0))
    }

    /** Seeks to the live edge: the end of the seekable window, once the stream has one. */
    fun seekToLiveEdge() {
        pendingSeekSec = null
        pendingSecondsBehindLive = null
        pendingLiveEdge = true
        applyPendingSeek()
    }

    fun cancelPendingSeek() {
        pendingSeekSec = null
        pendingSecondsBehindLive = null
        pendingLiveEdge = false
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
        player?.isMuted = muted
    }

    fun setViewportBounds(widthFraction: Float = 1f, heightFraction: Float = 1f, topOffsetFraction: Float = 0f) {
        _viewportBounds.value = ViewportBounds(widthFraction, heightFraction, topOffsetFraction)
    }

    fun updateMuxMetadata(metadata: MuxVideoMetadata) {
        muxDataManager.updateVideoData(metadata)
    }

    fun updateMuxMetadata(authState: AuthState) {
        muxDataManager.updateAuthState((authState as? AuthState.Authenticated)?.globalId)
    }

    /** The seekable window of a live stream (infinite duration) in the player's time; null for VOD or while unknown. */
    private fun liveWindowOf(p: Player): ClosedFloatingPointRange<Double>? {
        if (p.duration != Double.POSITIVE_INFINITY) return null
        val ranges = p.seekable
        if (ranges.length() == 0) return null
        val start = ranges.start(0)
        val end = ranges.end(ranges.length() - 1)
        return if (end > start) start..end else null
    }

    private fun durationOf(p: Player): Double =
        liveWindowOf(p)?.let { it.endInclusive - it.start } ?: p.duration.takeIf { it.isFinite() && it > 0.0 } ?: 0.0

    private fun durationKnown(p: Player) = durationOf(p) > 0.0

    /**
     * Seeks to [positionSec] from the start (of the window, for a live stream), clamped to the
     * duration. A live window's start is kept [LIVE_START_MARGIN_SEC] inside: the window slides on,
     * and media3 takes a position of 0 in a source still preparing for its default, the live edge.
     */
    private fun setPosition(p: Player, positionSec: Double) {
        val window = liveWindowOf(p)
        val min = if (window != null) LIVE_START_MARGIN_SEC.coerceAtMost(durationOf(p)) else 0.0
        p.currentTime = (window?.start ?: 0.0) + positionSec.coerceIn(min, durationOf(p))
    }

    private fun applyPendingSeek() {
        val p = player ?: return
        if (awaitingDuration || !durationKnown(p)) return
        val end = durationOf(p)
        val target = when {
            pendingLiveEdge -> end
            pendingSecondsBehindLive != null -> end - pendingSecondsBehindLive!!
            pendingSeekSec != null -> pendingSeekSec!!
            else -> return
        }
        cancelPendingSeek()
        setPosition(p, target)
    }

    private fun onPlaying() {
        applyPendingSeek()
        updateState()
        onReady?.invoke()
        onReady = null
    }

    private fun onError(event: ErrorEvent) {
        val message = event.errorObject.message ?: "Playback error"
        diagnosticLogger.streamError(currentUrl, message, event.errorObject.code?.name)
        fail(message)
    }

    private fun fail(message: String) {
        Log.w(TAG, "Playback failed: $message")
        _error.value = message
        updateState()
    }

    private fun updateState() {
        val p = player ?: return
        val ended = p.isEnded
        _playbackSessionState.value = PlaybackSessionState(
            isPlaying = !p.isPaused && !ended && p.readyState >= ReadyState.HAVE_FUTURE_DATA,
            isBuffering = !p.isPaused && !ended && p.readyState < ReadyState.HAVE_FUTURE_DATA && _error.value == null,
            isEnded = ended,
        )
        cachedPlayerSnapshot = CachedPlayerSnapshot(currentTimeSec = currentTimeSec, durationSec = durationSec)
    }

    private fun sourceTypeOf(url: String): SourceType? {
        val path = url.substringBefore('?').lowercase()
        return when {
            path.endsWith(".m3u8") -> SourceType.HLS
            path.endsWith(".mpd") -> SourceType.DASH
            path.endsWith(".mp4") -> SourceType.MP4
            else -> null
        }
    }

    private companion object {
        const val TAG = "BgValsaFenController"
        const val LIVE_START_MARGIN_SEC = 5.0
    }
}
