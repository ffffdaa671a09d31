/*
 * Wraps one ExoPlayer in the SDK's content-player contract. It builds the player with a
 * cache-backed data source, a DRM session provider, a custom track selector, an ABR load control
 * and a live playback speed control, then turns Media3 callbacks into player events such as play,
 * pause, seeking, seeked, timeupdate, waiting, ended and error. Calls come in through the public
 * setters and methods, which mostly rewrite track-selection parameters or call ExoPlayer directly.
 * Results come back through PlayerListener and PlayerEventListener, which update the shared
 * window, seekable, duration and track-map state and dispatch events. Rendering is gated: a source
 * may load with every track type disabled until play or a seek asks for rendering, and that
 * request completes only on the next tracks change. Every exposed time is in seconds, offset by
 * windowAbsolutePositionMs.
 */
package com.valsafen.android.internal.player.media3

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.Surface
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.DrmInitData
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmUtil
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.text.CuesWithTiming
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ContentProtectionException
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.latency.LatencyConfiguration
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.abr.AbrConfig
import com.valsafen.android.internal.abr.AbrImpl
import com.valsafen.android.internal.cache.media3.DownloadCacheProvider
import com.valsafen.android.internal.cache.media3.findBySource
import com.valsafen.android.internal.contentprotection.integration.ContentProtectionIntegrationInitProvider
import com.valsafen.android.internal.drm.DrmSessionManagerProvider
import com.valsafen.android.internal.event.player.ContentProtectionErrorEventImpl
import com.valsafen.android.internal.event.player.ContentProtectionSuccessEventImpl
import com.valsafen.android.internal.event.player.CurrentSourceChangeEventImpl
import com.valsafen.android.internal.event.player.DurationChangeEventImpl
import com.valsafen.android.internal.event.player.EncryptedEventImpl
import com.valsafen.android.internal.event.player.EndedEventImpl
import com.valsafen.android.internal.event.player.ErrorEventImpl
import com.valsafen.android.internal.event.player.LoadStartEventImpl
import com.valsafen.android.internal.event.player.PauseEventImpl
import com.valsafen.android.internal.event.player.PlayEventImpl
import com.valsafen.android.internal.event.player.PlayingEventImpl
import com.valsafen.android.internal.event.player.ProgressEventImpl
import com.valsafen.android.internal.event.player.RateChangeEventImpl
import com.valsafen.android.internal.event.player.ResizeEventImpl
import com.valsafen.android.internal.event.player.SeekedEventImpl
import com.valsafen.android.internal.event.player.SeekingEventImpl
import com.valsafen.android.internal.event.player.SourceChangeEventImpl
import com.valsafen.android.internal.event.player.TimeUpdateEventImpl
import com.valsafen.android.internal.event.player.VolumeChangeEventImpl
import com.valsafen.android.internal.event.player.WaitingEventImpl
import com.valsafen.android.internal.global.GlobalInstance
import com.valsafen.android.internal.hesp.HespApi
import com.valsafen.android.internal.hls.DateRangeExtractor
import com.valsafen.android.internal.latency.DEFAULT_HESP_LATENCY_CONFIGURATION
import com.valsafen.android.internal.latency.LatencyManager
import com.valsafen.android.internal.metadata.period.PeriodMetadata
import com.valsafen.android.internal.metrics.ExoPlayerMetrics
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.BaseContentPlayer
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.player.PlayerType
import com.valsafen.android.internal.player.track.texttrack.CueUpdater
import com.valsafen.android.internal.render.RendererFactory
import com.valsafen.android.internal.text.TextSampleMetadataEntry
import com.valsafen.android.internal.text.TimecodeMetadataEntry
import com.valsafen.android.internal.timerange.TimeRangeSet
import com.valsafen.android.internal.timerange.TimeRangeSpan
import com.valsafen.android.internal.track.AudioTrackAdapter
import com.valsafen.android.internal.track.EmsgTextTrackAdapter
import com.valsafen.android.internal.track.ExoThumbnailTrackAdapter
import com.valsafen.android.internal.track.Id3TextTrackAdapter
import com.valsafen.android.internal.track.Media3TextTrackAdapter
import com.valsafen.android.internal.track.MetadataTrackAdapter
import com.valsafen.android.internal.track.TimecodeTrackAdapter
import com.valsafen.android.internal.track.VideoMediaTrackAdapter
import com.valsafen.android.internal.trackselection.TrackSelectionConfig
import com.valsafen.android.internal.trackselection.TrackSelector
import com.valsafen.android.internal.upstream.BandwidthMeter
import com.valsafen.android.internal.upstream.LoadErrorPolicy
import com.valsafen.android.internal.util.Logger2
import com.valsafen.android.internal.util.ResultCallback
import com.valsafen.android.internal.util.SourceTypeUtil
import com.valsafen.android.internal.util.TagEnabledListener
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager
import com.valsafen.android.internal.view.ViewsHolder
import java.io.IOException
import java.util.Date
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Owns a single ExoPlayer from construction until destroy releases it; no member may use exoplayer
 * after destroy. The time-update loop, errorTextTrack and the log-tag listener all post to a
 * Dispatchers.Main scope, so the state shared with the Media3 listeners is meant to be read and
 * written on the main thread.
 */
class Media3ContentPlayer(
    private val context: Context,
    private val viewsHolder: ViewsHolder,
    private val config: ValsaFenConfig,
    private val network: HttpNetwork,
    private val contentProtectionIntegrationInitProvider: ContentProtectionIntegrationInitProvider,
) : BaseContentPlayer() {

    /**
     * Filled by updateTimeline from the current timeline window. It starts as a placeholder so
     * currentProgramDateTime returns null before any real timeline arrives, and reset puts a fresh
     * placeholder back.
     */
    private var window = Timeline.Window().apply {
        isPlaceholder = true
    }
    /**
     * Reused Period that updateCues and updateMetadata fill through getPeriod, so no Period is
     * allocated per cue or metadata sample; its contents are valid only right after that call.
     */
    private var scratchPeriod = Timeline.Period()
    /**
     * Main-thread scope for the 250 ms time-update loop, errorTextTrack and log listener changes;
     * destroy cancels it, which also stops any running loop.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Kept as a field so setSource and reset can swap the default request headers that later loads
     * send.
     */
    private val httpDataSourceFactory: HttpDataSourceFactory

    // duration
    override var duration: Double = Double.NaN
        /**
         * NaN until the first non-placeholder timeline arrives and again after reset; positive
         * infinity for live windows or windows of unknown length. Only updateTimeline and reset
         * assign it.
         */
        private set

    // currentSource
    private var _source: SourceDescription? = null
    /**
     * First entry of the current source's list; updateTimeline reads it to decide whether HLS date
     * ranges get extracted.
     */
    private var typedSource: TypedSource? = null

    /**
     * True from a seek discontinuity (startSeeking) until playback starts or the ready state
     * reaches HAVE_FUTURE_DATA, at which point a seeked event fires and the flag clears.
     */
    private var seeking: Boolean = false

    // played
    private var _played: TimeRangeSet = TimeRangeSet.empty()

    // seekable
    override var seekable: TimeRangeSet = TimeRangeSet.empty()
        /**
         * Only updateTimeline and reset assign seekable: one right-open span from the window start
         * to its end (or its live default position), in exposed seconds, or empty when no window
         * is known.
         */
        private set
    /**
     * Offset in milliseconds added to ExoPlayer positions to give exposed times: the window's
     * position in its first period, plus the first period's start for DASH. Example: a window 10 s
     * into a DASH period starting at 3600 s gives 3610000, so a player position of 2000 ms reports
     * 3612.0 s.
     */
    private var windowAbsolutePositionMs = 0L
    /**
     * Buffered end at the last progress event; updateBuffered fires a new one only when the
     * buffered position moves more than 100 ms from this.
     */
    private var lastBufferedPosition = 0L
    /**
     * Start of the open played range in seconds; set at each seek start and when a pending seek
     * completes.
     */
    private var lastSeekTime = 0.0
    /**
     * Seekable start from the previous timeline update; when the new start is later, cues before
     * it are dropped from every text, metadata, date-range and thumbnail track.
     */
    private var lastSeekableStart = 0.0
    /**
     * NaN compares unequal to every number, so the first time update after construction or reset
     * always fires.
     */
    private var lastTimeUpdate = Double.NaN
    /**
     * Paused state last reported by an event; starting at true means the first play emits a play
     * event.
     */
    private var lastPaused = true
    /**
     * Drm init data from the last encrypted events; repeated format changes with equal init data
     * emit nothing.
     */
    private var lastDrmInitData: DrmInitData? = null
    /**
     * The ready state stays HAVE_NOTHING until a non-empty Tracks arrives for the current source.
     */
    private var hasTracks: Boolean = false
    /**
     * When false, updateTrackSelection disables every track type and drops all overrides, so the
     * player can prepare and read the timeline without selecting media to render.
     */
    private var renderingEnabled = false
    /**
     * Set when rendering was turned on but no tracks change has yet confirmed the new selection;
     * while set, isRenderingSuspended is true.
     */
    private var enableRenderingRequested = false
    /**
     * A play call that arrived while rendering was suspended; finishEnableRendering applies it,
     * and pause clears it.
     */
    private var playWhenRendering = false

    override var surface: Surface? = null
        set(value) {
            field = value
            // Passed straight to ExoPlayer; assigning null detaches the video output.
            exoplayer.setVideoSurface(value)
        }

    // volume
    private var _volume: Double = 1.0

    // muted
    private var muted: Boolean = false

    /**
     * Set when ExoPlayer paused itself at the end of a media item, as happens after preloadSource
     * enables pauseAtEndOfMediaItems. It makes isEnded true while ExoPlayer's state is still not
     * ENDED, and it is cleared by the next playWhenReady change, switchToPreloaded or reset.
     */
    private var isPausedAfterEnd = false

    // audioTracks
    private val audioTrackMap: MutableMap<TrackGroup, AudioTrackAdapter> = LinkedHashMap()

    // videoTracks
    private val videoTrackMap: MutableMap<TrackGroup, VideoMediaTrackAdapter> = LinkedHashMap()

    // textTracks
    private val textTrackMap: MutableMap<TrackGroup, Media3TextTrackAdapter> = LinkedHashMap()
    /**
     * Formats seen for a media period other than the one now playing, such as a period read ahead.
     * onTracksChanged applies the one for the period that becomes current, and updateTimeline
     * drops entries whose period has left the timeline.
     */
    private var readingVideoFormat: MutableMap<MediaSource.MediaPeriodId, Format> = mutableMapOf()
    private var readingAudioFormat: MutableMap<MediaSource.MediaPeriodId, Format> = mutableMapOf()

    // metadataTextTracks
    private val metadataTrackMap: MutableMap<TextTrackType, MetadataTrackAdapter<out Metadata.Entry>> = LinkedHashMap()
    /**
     * The single image track adapter; the first image group creates it and later image groups keep
     * using it.
     */
    private var thumbnailTrack: ExoThumbnailTrackAdapter? = null
    /**
     * Built in init on the base class's text track list; it produces date-range cues only when the
     * typed source asks for HLS date ranges.
     */
    private val dateRangeExtractor: DateRangeExtractor

    // error
    private var _error: ValsaFenException? = null

    /**
     * Told of every text, metadata and thumbnail track added or removed here, and nudged with
     * timeMarchesOn when new CEA-608 cues arrive.
     */
    private val textTrackCueUpdater = CueUpdater(this)

    /**
     * Loop started by updatePlaying when playback begins and cancelled when it stops.
     */
    private var timeUpdateJob: Job? = null

    /**
     * Each flag and override setter runs inside mutateTrackSelection, so a single assignment is
     * pushed to ExoPlayer at once, while assignments inside a larger block are pushed together
     * when the outermost block ends.
     */
    var audioEnabled: Boolean = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var videoEnabled: Boolean = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var textEnabled: Boolean = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var chapterEnabled: Boolean = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var thumbnailEnabled: Boolean = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    /**
     * Audio, video and text overrides replace any override of their type, chapter and thumbnail
     * overrides are added alongside others, and all of them take effect only while
     * renderingEnabled is true. The audio and text overrides also supply the preferred language
     * when no cached-download language list is set.
     */
    var audioSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var videoSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var textSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var chapterSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var thumbnailSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    /**
     * Holds at most one override per metadata track group, maintained by
     * updateMetadataTrackSelections and cleared on reset.
     */
    private var metadataSelectionOverrides: MutableList<TrackSelectionOverride> = mutableListOf()
    /**
     * Applied as both the audio and the video bitrate cap; null leaves ExoPlayer's current caps
     * untouched.
     */
    private var maxBitrate: Long? = null
    /**
     * Non-empty only when a matching cached download supplied a language list; then it wins over
     * the language of the audio override.
     */
    private var preferredAudioLanguages = emptyArray<String>()
    private var preferredTextLanguages = emptyArray<String>()
    /**
     * Nesting depth of mutateTrackSelection blocks; updateTrackSelection pushes parameters only
     * when this is zero or below.
     */
    var pendingTrackSelectionMutations: Int = 0

    override var preload: PreloadType = PreloadType.NONE
        set(value) {
            field = value
            // Applies the new preload level to the current source right away; with no source it
            // does nothing.
            updatePreload()
        }

    /**
     * Program date time asked for before the window had a start time; each timeline change re-runs
     * the currentProgramDateTime setter with it until the seek can happen, and the setter clears
     * it once it seeks.
     */
    private var seekWhenReadyProgramDateTime: Date? = null

    /**
     * The ABR strategy from this object goes into the track-selection parameters, and the same
     * object drives AbrLoadControl.
     */
    override val abr: Abr = AbrImpl(this, AbrConfig())

    /**
     * Also installed as ExoPlayer's live playback speed control in init and configured per source
     * in setSource.
     */
    override val latencyManager = LatencyManager()
    private val hespApiImpl = HespApi(this, latencyManager)
    override val hespApi: com.valsafen.android.api.hesp.HespApi
        get() = hespApiImpl

    /**
     * Shared with ExoPlayer as its bandwidth meter; it is reset whenever a waiting event fires and
     * switched to each new source type.
     */
    private val bandwidthMeter: BandwidthMeter = BandwidthMeter(context)
    private val trackSelector: TrackSelector

    /**
     * Kept so destroy can unregister it from Logger2.
     */
    private val logTagWatcher: TagEnabledListener

    internal val exoplayer: ExoPlayer
    override val metrics: ExoPlayerMetrics

    /**
     * Order matters here: exoplayer must be assigned before updateTrackSelection runs, because it
     * reads and writes the player's parameters, and latencyManager needs the player before any
     * source is set. The final preload assignment finds no source, so it only sets the field.
     */
    init {
        dateRangeExtractor = DateRangeExtractor(textTracks, textTrackCueUpdater)
        // Registers time code samples as metadata, so their tracks reach the metadata renderers.
        // Registering again replaces the earlier entry for the same MIME type.
        MimeTypes.registerCustomMimeType(TIMECODE_MIME_TYPE, "tmcd", C.TRACK_TYPE_METADATA)
        // Shared cache handed to the DRM session manager provider.
        val cache = ValsaFenGlobal.getSharedInstance(context).cache
        // Download cache that media reads check before going to the network.
        val downloadCache = DownloadCacheProvider.getCache(context)
        // Produces DataSource instances through which media data is loaded.
        httpDataSourceFactory = HttpDataSourceFactory(network)
        // Reads try the download cache first and fall back to the HTTP factory; a null write sink
        // factory means playback only reads the cache and never writes to it.
        val exoCacheDataSource = CacheDataSource.Factory()
            .setCache(downloadCache)
            .setCacheWriteDataSinkFactory(null)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
        // DefaultDataSource handles local schemes such as file, asset and content itself and sends
        // network URIs through the cache-backed factory.
        val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(context, exoCacheDataSource)
        val mediaSourceFactory = MultiFormatMediaSourceFactory(dataSourceFactory)
        mediaSourceFactory.setDrmSessionManagerProvider(
            DrmSessionManagerProvider(
                network,
                cache,
                config,
                contentProtectionIntegrationInitProvider
            )
        )
        // Load errors go through LoadErrorPolicy, built from this player and the network part of
        // the config.
        mediaSourceFactory.setLoadErrorHandlingPolicy(LoadErrorPolicy(this, config.network))

        val trackSelectionConfig = TrackSelectionConfig(
            downloadCache,
            DownloadCacheProvider.getCacheKeyFactory()
        )
        // The track selector gets the download cache and its key factory.
        trackSelector = TrackSelector(context, trackSelectionConfig)
        val renderersFactory = RendererFactory(
            context,
            true
        )
        // Buffering decisions go through a load control built on the ABR object.
        val loadControl = AbrLoadControl(abr)

        // Build the player and associated objects.
        val playerBuilder = ExoPlayer.Builder(context)
        playerBuilder.setMediaSourceFactory(mediaSourceFactory)
        playerBuilder.setTrackSelector(trackSelector)
        playerBuilder.setBandwidthMeter(bandwidthMeter)
        playerBuilder.setRenderersFactory(renderersFactory)
        playerBuilder.setLoadControl(loadControl)
        playerBuilder.setLivePlaybackSpeedControl(latencyManager)
        val player = playerBuilder.build()
        // PlayerListener handles player-level state, timeline, metadata and cue callbacks, while
        // PlayerEventListener handles format, DRM and tracks callbacks that need EventTime.
        player.addListener(PlayerListener())
        player.addAnalyticsListener(PlayerEventListener())
        val logger = AnalyticsLogger()
        // The verbose event logger is attached only while the Media3 log tag is enabled;
        // TagLogListener attaches or detaches it when the tag changes later.
        if (Logger2.isTagEnabled("THEO_Media3")) {
            player.addAnalyticsListener(logger)
        }
        logTagWatcher = TagLogListener(logger)
        Logger2.addTagEnabledListener(logTagWatcher)
        exoplayer = player
        latencyManager.setPlayer(exoplayer)
        metrics = ExoPlayerMetrics(exoplayer)
        // Pushes the first parameters; renderingEnabled is still false here, so every track type
        // starts disabled.
        updateTrackSelection()
        preload = PreloadType.NONE
    }

    /**
     * True while renderers are off or their enabling is not yet confirmed. While it is true,
     * buffered is empty, the ready state is at most HAVE_METADATA, isEnded is false and play is
     * deferred through playWhenRendering.
     */
    val isRenderingSuspended: Boolean
        get() = !renderingEnabled || enableRenderingRequested

    /**
     * Called from onTracksChanged after the selection that turned renderers on has produced
     * tracks. It clears the pending request, refreshes ready state and buffered progress now that
     * suspension is over, then starts any play deferred by play().
     */
    private fun finishEnableRendering() {
        if (enableRenderingRequested && renderingEnabled) {
            enableRenderingRequested = false
            check(!isRenderingSuspended)
            updatePlaybackState()
            if (playWhenRendering) {
                playWhenRendering = false
                exoplayer.playWhenReady = true
            }
        }
    }

    /**
     * An exception without a message is reported using its string form.
     */
    private fun handleContentProtectionError(code: ErrorCode, error: Exception) {
        val message = error.message ?: error.toString()
        val exception = ContentProtectionException(code, message, error)
        dispatchEvent(ContentProtectionErrorEventImpl(PlayerEventTypes.CONTENTPROTECTIONERROR, Date(), exception))
    }

    private fun handleContentProtectionSuccess() {
        // Fired for keys loaded, keys restored and sessions opened with keys, so one session can
        // produce more than one success event.
        dispatchEvent(ContentProtectionSuccessEventImpl(PlayerEventTypes.CONTENTPROTECTIONSUCCESS, Date(), ""))
    }

    /**
     * Emits one encrypted event per scheme data entry that carries data, with the data Base64
     * encoded on one line. It returns early for init data equal to the last handled one, for init
     * data with no entries and for a null scheme type; lastDrmInitData changes only after those
     * checks, so rejected init data never suppresses later events.
     */
    private fun handleDrmInitData(drmInitData: DrmInitData) {
        if (drmInitData == lastDrmInitData) {
            return
        }
        val schemeDataCount = drmInitData.schemeDataCount
        if (schemeDataCount == 0) {
            return
        }
        val schemeType = drmInitData.schemeType ?: return
        lastDrmInitData = drmInitData
        for (i in 0 until schemeDataCount) {
            val data = drmInitData[i].data ?: continue
            dispatchEvent(
                EncryptedEventImpl(
                    PlayerEventTypes.ENCRYPTED,
                    Date(),
                    currentTime,
                    schemeType,
                    Base64.encodeToString(data, Base64.NO_WRAP)
                )
            )
        }
    }

    /**
     * A behind-live-window error is recovered without an error event: played ranges are committed,
     * the player jumps to the live default position and prepare is called again because ExoPlayer
     * is idle after an error. Other errors become a stored ValsaFenException whose message the
     * error getter returns. Renderer errors read "Decode error" plus the first line of the cause
     * message, so a cause of "codec failed" followed by a stack text gives "Decode error: codec
     * failed"; other errors use their own message, or "Unknown error" when none is present.
     */
    private fun handleError(error: PlaybackException) {
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            _played = playedRanges(exoplayer.isPlaying)
            exoplayer.seekToDefaultPosition()
            exoplayer.prepare()
            return
        }
        val message = (error as? ExoPlaybackException)?.let { exoError ->
            if (exoError.type == ExoPlaybackException.TYPE_RENDERER) {
                buildString {
                    append("Decode error")
                    exoError.cause?.message?.let { causeMessage ->
                        append(": ", causeMessage.substringBefore('\n'))
                    }
                }
            } else {
                exoError.message
            }
        } ?: error.message ?: "Unknown error"
        val exception = ValsaFenException(fromExoErrorCode(error.errorCode), message, error)
        _error = exception
        dispatchEvent(ErrorEventImpl(Date(), exception))
    }

    /**
     * Runs every 250 ms while playing; nothing fires when the time has not moved since the last
     * update, such as during a stall.
     */
    private fun maybeDispatchTimeUpdate() {
        val currentTime = currentTime
        if (lastTimeUpdate == currentTime) {
            return
        }
        lastTimeUpdate = currentTime
        dispatchEvent(TimeUpdateEventImpl(Date(), currentTime, currentProgramDateTime))
    }

    /**
     * Takes tracks whose group no longer appears in the new Tracks out of the public lists, while
     * their adapters stay in the maps, so a group that returns reuses its adapter and is added
     * again by updateTracks. Audio and video adapters are marked unavailable and text tracks are
     * dropped from the cue updater; metadata and thumbnail tracks are not pruned here. The loops
     * run inside one mutateTrackSelection block, so any selection changes they cause are pushed
     * once.
     */
    private fun pruneTracks(tracks: Tracks) {
        mutateTrackSelection {
            for ((trackGroup, adapter) in audioTrackMap) {
                if (audioTracks.containsTrack(adapter.track) &&
                    tracks.groups.none { it.mediaTrackGroup == trackGroup }
                ) {
                    audioTracks.removeTrack(adapter.track)
                    adapter.setAvailable(false)
                }
            }
            for ((trackGroup, adapter) in videoTrackMap) {
                if (videoTracks.containsTrack(adapter.track) &&
                    tracks.groups.none { it.mediaTrackGroup == trackGroup }
                ) {
                    videoTracks.removeTrack(adapter.track)
                    adapter.setAvailable(false)
                }
            }
            for ((trackGroup, adapter) in textTrackMap) {
                if (textTracks.containsTrack(adapter.track) &&
                    tracks.groups.none { it.mediaTrackGroup == trackGroup }
                ) {
                    textTracks.removeTrack(adapter.track)
                    textTrackCueUpdater.removeTrack(adapter.track)
                }
            }
        }
    }

    /**
     * Called for seek and seek-adjustment discontinuities. A second discontinuity while already
     * seeking to the same time is ignored, so a seek followed by an adjustment landing on the same
     * position emits a single seeking event.
     */
    private fun startSeeking() {
        val currentTime = currentTime
        if (seeking && lastSeekTime == currentTime) {
            return
        }
        // Commits the played range before seeking becomes true, because playedRanges adds the open
        // range only while not seeking.
        _played = playedRanges(exoplayer.isPlaying)
        seeking = true
        lastSeekTime = currentTime
        dispatchEvent(SeekingEventImpl(Date(), currentTime))
    }

    /**
     * Gives the format to the adapter of the first selected audio group; nothing happens when no
     * audio group is selected or the group has no adapter yet.
     */
    private fun updateActiveAudioFormat(format: Format) {
        val group = exoplayer.currentTracks.groups.firstOrNull {
            it.mediaTrackGroup.type == C.TRACK_TYPE_AUDIO && it.isSelected
        } ?: return
        audioTrackMap[group.mediaTrackGroup]?.updateActiveQuality(format)
    }

    /**
     * Same as the audio path, for the first selected video group.
     */
    private fun updateActiveVideoFormat(format: Format) {
        val group = exoplayer.currentTracks.groups.firstOrNull {
            it.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO && it.isSelected
        } ?: return
        videoTrackMap[group.mediaTrackGroup]?.updateActiveQuality(format)
    }

    /**
     * Fires a progress event when the buffered end moves more than 100 ms either way. Example:
     * from 5000 ms, a buffered position of 5080 fires nothing and 5120 fires and becomes the new
     * reference; dropping to 0 while rendering is suspended also fires.
     */
    private fun updateBuffered() {
        val bufferedPosition = if (isRenderingSuspended) {
            0L
        } else {
            exoplayer.bufferedPosition
        }
        if (abs(lastBufferedPosition - bufferedPosition) > 100L) {
            lastBufferedPosition = bufferedPosition
            dispatchEvent(ProgressEventImpl(PlayerEventTypes.PROGRESS, Date(), currentTime))
        }
    }

    /**
     * Handles cues from ExoPlayer's text output, delivered only to the first text track that is
     * SHOWING and of type CEA608. Its cues are replaced on every call, and the presentation time
     * is shifted by the period's position in the window plus windowAbsolutePositionMs. Example:
     * presentation time 2000000 us, period at 0 in the window and an offset of 3600000 ms gives a
     * cue time of 3602 s; with no current period the shift is zero.
     */
    private fun updateCues(cueGroup: CueGroup) {
        val adapter = textTrackMap.values.firstOrNull {
            it.track.mode == TextTrackMode.SHOWING && it.track.type == TextTrackType.CEA608
        } ?: return
        adapter.track.removeAllCues()
        val periodIndex = exoplayer.currentPeriodIndex
        val periodOffset = if (periodIndex != C.INDEX_UNSET) {
            exoplayer.currentTimeline.getPeriod(periodIndex, scratchPeriod)
            (Util.usToMs(scratchPeriod.positionInWindowUs) + windowAbsolutePositionMs).toDuration(DurationUnit.MILLISECONDS)
        } else {
            null
        }
        val time = cueGroup.presentationTimeUs.toDuration(DurationUnit.MICROSECONDS) + (periodOffset ?: Duration.ZERO)
        adapter.onCues(CuesWithTiming(cueGroup.cues, cueGroup.presentationTimeUs, C.TIME_UNSET), time)
        // Only a group with cues needs the updater to re-evaluate active cues; an empty group has
        // just cleared the track.
        if (cueGroup.cues.isNotEmpty()) {
            textTrackCueUpdater.timeMarchesOn()
        }
    }

    /**
     * Samples without a presentation time are dropped. The time offset comes from a PeriodMetadata
     * entry when one is present and its period is still in the timeline, otherwise it is zero.
     * Text samples go to the text track with the same format, ID3 frames and EMSG messages go to
     * their single metadata adapters, and timecode entries get the raw presentation time without
     * any offset; other entry types are ignored.
     */
    private fun updateMetadata(metadata: Metadata) {
        if (metadata.presentationTimeUs == C.TIME_UNSET) {
            return
        }
        val periodMetadata = Media3MetadataUtil.getEntries(metadata).firstOrNull { it is PeriodMetadata } as PeriodMetadata?
        val offset = if (periodMetadata != null) {
            val periodIndex = exoplayer.currentTimeline.getIndexOfPeriod(periodMetadata.periodUid)
            val periodOffset = if (periodIndex == C.INDEX_UNSET) {
                null
            } else {
                exoplayer.currentTimeline.getPeriod(periodIndex, scratchPeriod)
                (Util.usToMs(scratchPeriod.positionInWindowUs) + windowAbsolutePositionMs).toDuration(DurationUnit.MILLISECONDS)
            }
            periodOffset ?: Duration.ZERO
        } else {
            Duration.ZERO
        }
        val presentationTimeUs = metadata.presentationTimeUs
        val time = presentationTimeUs.toDuration(DurationUnit.MICROSECONDS) + offset
        for (entry in Media3MetadataUtil.getEntries(metadata)) {
            when (entry) {
                is TextSampleMetadataEntry -> {
                    textTrackMap.values.firstOrNull { it.format == entry.format }?.onCues(entry.cue, time)
                }

                is Id3Frame -> {
                    (metadataTrackMap[TextTrackType.ID3] as Id3TextTrackAdapter?)?.onMetadata(entry, time)
                }

                is EventMessage -> {
                    (metadataTrackMap[TextTrackType.EMSG] as EmsgTextTrackAdapter?)?.onMetadata(entry, time)
                }

                is TimecodeMetadataEntry -> {
                    (metadataTrackMap[TextTrackType.TIMECODE] as TimecodeTrackAdapter?)?.onMetadata(
                        entry,
                        presentationTimeUs.toDuration(DurationUnit.MICROSECONDS)
                    )
                }
            }
        }
    }

    /**
     * Runs on every playback state change and after rendering is confirmed. On end it pauses
     * first, so the pause event comes before the ended event.
     */
    private fun updatePlaybackState() {
        updateReadyState()
        updateBuffered()
        if (isEnded) {
            pause()
            dispatchEvent(EndedEventImpl(Date(), currentTime))
        }
    }

    /**
     * While playing it starts the time-update loop, completes any pending seek with seeked and a
     * time update, then fires playing. When playing stops it commits the played range and cancels
     * the loop; if the player still wants to play, has not ended and has no error, the stop is a
     * stall, so the bandwidth meter is reset and waiting fires.
     */
    private fun updatePlaying(isPlaying: Boolean) {
        if (isPlaying) {
            timeUpdateJob = scope.launch {
                while (true) {
                    maybeDispatchTimeUpdate()
                    delay(250L)
                }
            }
            if (seeking) {
                val time = currentTime
                seeking = false
                lastSeekTime = time
                dispatchEvent(SeekedEventImpl(Date(), time))
                val curr = currentTime
                if (lastTimeUpdate != curr) {
                    lastTimeUpdate = curr
                    dispatchEvent(TimeUpdateEventImpl(Date(), curr, currentProgramDateTime))
                }
            }
            dispatchEvent(PlayingEventImpl(Date(), currentTime))
            return
        }
        _played = playedRanges(true)
        timeUpdateJob?.cancel()
        if (!isPaused && !isEnded && exoplayer.playerError == null && !exoplayer.isPlaying) {
            bandwidthMeter.reset()
            dispatchEvent(WaitingEventImpl(Date(), currentTime))
        }
    }

    /**
     * Adds adapters for groups seen for the first time and hands each adapter its current group.
     * Audio, video and text groups each get their own adapter keyed by TrackGroup; image groups
     * feed the single thumbnail adapter; metadata groups map to one adapter per type by the MIME
     * type of their first format, and any other MIME type is skipped by continuing the loop. A
     * non-empty Tracks marks the source as having tracks and refreshes the ready state.
     */
    private fun updateTracks(tracks: Tracks) {
        for (group in tracks.groups) {
            val trackGroup = group.mediaTrackGroup
            when (trackGroup.type) {
                C.TRACK_TYPE_AUDIO -> {
                    val adapter = audioTrackMap.getOrPut(trackGroup) { AudioTrackAdapter(this, group) }
                    if (!audioTracks.containsTrack(adapter.track)) {
                        audioTracks.addTrack(adapter.track)
                        adapter.setAvailable(true)
                    }
                    adapter.setTrackGroup(group)
                }

                C.TRACK_TYPE_VIDEO -> {
                    val adapter = videoTrackMap.getOrPut(trackGroup) { VideoMediaTrackAdapter(this, group) }
                    if (!videoTracks.containsTrack(adapter.track)) {
                        videoTracks.addTrack(adapter.track)
                        adapter.setAvailable(true)
                    }
                    adapter.setTrackGroup(group)
                }

                // The chapter and thumbnail track types that updateTrackSelection controls by
                // number are exposed as text tracks here, next to ordinary subtitles.
                C.TRACK_TYPE_TEXT, 10001, 10002 -> {
                    val adapter = textTrackMap.getOrPut(trackGroup) { Media3TextTrackAdapter(this, group) }
                    if (!textTracks.containsTrack(adapter.track)) {
                        textTracks.addTrack(adapter.track)
                        textTrackCueUpdater.addTrack(adapter.track)
                    }
                    adapter.setTrackGroup(group)
                }

                // Image tracks are always disabled in the selection parameters, yet their groups
                // still show up here and feed the thumbnail adapter, which gets the current window
                // to place thumbnails in time.
                C.TRACK_TYPE_IMAGE -> {
                    var thumbnailTrack = this.thumbnailTrack
                    if (thumbnailTrack == null) {
                        thumbnailTrack = ExoThumbnailTrackAdapter(group)
                        this.thumbnailTrack = thumbnailTrack
                        thumbnailTrack.setMode(TextTrackMode.SHOWING)
                    }
                    if (!textTracks.containsTrack(thumbnailTrack.track)) {
                        textTracks.addTrack(thumbnailTrack.track)
                        textTrackCueUpdater.addTrack(thumbnailTrack.track)
                    }
                    thumbnailTrack.handleTimeLineUpdate(window)
                }

                C.TRACK_TYPE_METADATA -> {
                    val type = when (trackGroup.getFormat(0).sampleMimeType) {
                        "application/id3" -> TextTrackType.ID3
                        "application/x-emsg" -> TextTrackType.EMSG
                        "application/timecode" -> TextTrackType.TIMECODE
                        else -> continue
                    }
                    // Later groups of the same metadata type update the adapter made for the first
                    // one instead of adding another track.
                    var adapter = metadataTrackMap[type]
                    if (adapter == null) {
                        adapter = when (type) {
                            TextTrackType.ID3 -> Id3TextTrackAdapter(this, group)
                            TextTrackType.EMSG -> EmsgTextTrackAdapter(this, group)
                            TextTrackType.TIMECODE -> TimecodeTrackAdapter(this, group)
                            else -> continue
                        }
                        textTracks.addTrack(adapter.track)
                        textTrackCueUpdater.addTrack(adapter.track)
                        metadataTrackMap[type] = adapter
                    }
                    adapter.updateTrackGroup(group)
                }
            }
        }
        if (tracks.groups.isNotEmpty()) {
            hasTracks = true
            updateReadyState()
        }
    }

    /**
     * Fires pause or play only on a change from the last reported state. After play, if the player
     * wants to play but is not yet playing and has no error, it also fires waiting and resets the
     * bandwidth meter.
     */
    fun updatePausedState() {
        val previous = lastPaused
        val current = isPaused
        if (previous != current) {
            lastPaused = current
            if (current) {
                dispatchEvent(PauseEventImpl(Date(), currentTime))
            } else {
                dispatchEvent(PlayEventImpl(Date(), currentTime))
                if (!isPaused && !isEnded && exoplayer.playerError == null && !exoplayer.isPlaying) {
                    bandwidthMeter.reset()
                    dispatchEvent(WaitingEventImpl(Date(), currentTime))
                }
            }
        }
    }

    /**
     * Maps player state to a ready state: idle, unknown duration or no tracks give HAVE_NOTHING,
     * buffering or suspended rendering give HAVE_METADATA, and ready or ended give
     * HAVE_FUTURE_DATA. Example: READY while rendering is suspended stays at HAVE_METADATA.
     * Reaching HAVE_FUTURE_DATA during a seek completes it with seeked and, when the time moved, a
     * time update.
     */
    fun updateReadyState() {
        val exoPlaybackState = exoplayer.playbackState
        val newReadyState = if (exoPlaybackState == Player.STATE_IDLE || duration.isNaN() || !hasTracks) {
            ReadyState.HAVE_NOTHING
        } else if (exoPlaybackState == Player.STATE_BUFFERING) {
            ReadyState.HAVE_METADATA
        } else if (isRenderingSuspended) {
            ReadyState.HAVE_METADATA
        } else if (exoPlaybackState == Player.STATE_READY || exoPlaybackState == Player.STATE_ENDED) {
            ReadyState.HAVE_FUTURE_DATA
        } else {
            ReadyState.HAVE_NOTHING
        }
        updateReadyState(newReadyState)
        if (readyState >= ReadyState.HAVE_FUTURE_DATA && seeking) {
            val time = currentTime
            seeking = false
            lastSeekTime = time
            dispatchEvent(SeekedEventImpl(Date(), time))
            val curr = currentTime
            if (lastTimeUpdate != curr) {
                lastTimeUpdate = curr
                dispatchEvent(TimeUpdateEventImpl(Date(), curr, currentProgramDateTime))
            }
        }
    }

    /**
     * Posts to the main scope, so the track change happens on the main thread whichever thread
     * calls this; only the first text track with an equal format is marked as errored and
     * disabled.
     */
    internal fun errorTextTrack(trackFormat: Format): Job {
        return scope.launch {
            textTrackMap.values.firstOrNull { it.format == trackFormat }?.track?.let { track ->
                track.readyState = TextTrackReadyState.ERROR
                track.mode = TextTrackMode.DISABLED
            }
        }
    }

    /**
     * Wall-clock time of the current position: window start time plus the player position, or null
     * while the window is a placeholder or has no start time. Example: a window start of W ms and
     * a position of 30000 ms give W plus 30 s.
     */
    override var currentProgramDateTime: Date?
        get() {
            val windowStartTimeMs = if (window.isPlaceholder) {
                null
            } else {
                window.windowStartTimeMs.takeIf { it != C.TIME_UNSET }
            }
            return if (windowStartTimeMs != null) {
                Date(exoplayer.currentPosition + windowStartTimeMs)
            } else {
                null
            }
        }
        set(value) {
            // Stored first so that, when the window has no start time yet, onTimelineChanged can
            // try the seek again later.
            seekWhenReadyProgramDateTime = value
            if (value != null) {
                val time = value.time
                val windowStartTimeMs = if (window.isPlaceholder) {
                    null
                } else {
                    window.windowStartTimeMs.takeIf { it != C.TIME_UNSET }
                }
                if (windowStartTimeMs != null) {
                    seekWhenReadyProgramDateTime = null
                    // Offset from the window start in ms; a time before the window start is
                    // clamped to 0, the window's first position.
                    var pos = time - windowStartTimeMs
                    if (pos < 0L) pos = 0L
                    if (!renderingEnabled) {
                        enableRenderingRequested = true
                        mutateTrackSelection {
                            renderingEnabled = true
                        }
                    }
                    loadStartIfNeeded()
                    exoplayer.seekTo(exoplayer.currentMediaItemIndex, pos)
                }
            }
        }

    /**
     * Player position plus the window offset in seconds. Example: a position of 2500 ms and an
     * offset of 3600000 ms give 3602.5.
     */
    override var currentTime: Double
        get() {
            return (exoplayer.currentPosition + windowAbsolutePositionMs)
                .toDuration(DurationUnit.MILLISECONDS)
                .toDouble(DurationUnit.SECONDS)
        }
        set(value) {
            // The target is first clipped into seekable when that is known. Infinity with a finite
            // duration becomes 0.0 before clipping, while infinity with an infinite or unknown
            // duration becomes C.TIME_UNSET, which makes ExoPlayer seek to its default position,
            // the live edge for live streams. Example: 3610.0 with an offset of 3600000 ms seeks
            // to 10000 ms in the window. The played range is committed first, and rendering is
            // requested so the seek produces frames.
            var clampedValue = value
            _played = playedRanges(exoplayer.isPlaying)
            if (clampedValue.isInfinite() && abs(duration) <= Double.MAX_VALUE) {
                clampedValue = 0.0
            }
            if (seekable.isNotEmpty()) {
                clampedValue = seekable.clipToNearest(clampedValue)
            }
            val pos = if (abs(clampedValue) <= Double.MAX_VALUE) {
                clampedValue.toDuration(DurationUnit.SECONDS).inWholeMilliseconds - windowAbsolutePositionMs
            } else {
                C.TIME_UNSET
            }
            if (!renderingEnabled) {
                enableRenderingRequested = true
                mutateTrackSelection {
                    renderingEnabled = true
                }
            }
            loadStartIfNeeded()
            exoplayer.seekTo(exoplayer.currentMediaItemIndex, pos)
        }

    override val error: String?
        get() {
            return _error?.message
        }

    override var playbackRate: Double
        get() {
            return exoplayer.playbackParameters.speed.toDouble()
        }
        set(value) {
            // Zero and negative rates are ignored; positive rates change only the speed and keep
            // the other playback parameters.
            if (value <= 0) {
                return
            }
            exoplayer.playbackParameters = exoplayer.playbackParameters.withSpeed(value.toFloat())
        }

    /**
     * Includes the still-open range when playing.
     */
    override val played: TimeRanges
        get() {
            return playedRanges(exoplayer.isPlaying)
        }

    override val source: SourceDescription?
        get() {
            return _source
        }

    override val videoHeight: Int
        get() {
            return exoplayer.videoSize.height
        }

    override val videoWidth: Int
        get() {
            return exoplayer.videoSize.width
        }

    override var volume: Double
        get() {
            return _volume
        }
        set(value) {
            // The value is kept while muted and applied when unmuting.
            _volume = value
            exoplayer.volume = if (muted) 0.0f else value.toFloat()
        }

    override val isEnded: Boolean
        get() {
            // True when the player paused at the end of an item, or when ExoPlayer has ended with
            // a source set and rendering not suspended; the && terms bind before the ||.
            return isPausedAfterEnd || exoplayer.playbackState == Player.STATE_ENDED && source != null && !isRenderingSuspended
        }

    override var isMuted: Boolean
        get() {
            return muted
        }
        set(value) {
            muted = value
            exoplayer.volume = if (value) 0.0f else _volume.toFloat()
        }

    override val isPaused: Boolean
        get() {
            val exoPlaybackState = exoplayer.playbackState
            // Idle and ended count as paused; otherwise the player is paused unless playWhenReady
            // or a deferred play is pending.
            return if (exoPlaybackState == Player.STATE_IDLE || exoPlaybackState == Player.STATE_ENDED) {
                true
            } else {
                !exoplayer.playWhenReady && !playWhenRendering
            }
        }

    override val isSeeking: Boolean
        get() {
            return seeking
        }

    /**
     * A single span from the current position to the buffered position, in exposed seconds, or
     * empty when nothing is buffered ahead or rendering is suspended. Example: position 2000 ms,
     * buffered 12000 ms and zero offset give one span from 2.0 to 12.0.
     */
    override val buffered: TimeRangeSet
        get() {
            val playbackPosition = exoplayer.currentPosition
            val bufferedPosition = if (isRenderingSuspended) {
                0L
            } else {
                exoplayer.bufferedPosition
            }
            return if (playbackPosition < bufferedPosition) {
                val start = (playbackPosition + windowAbsolutePositionMs)
                    .toDuration(DurationUnit.MILLISECONDS)
                    .toDouble(DurationUnit.SECONDS)
                val end = (bufferedPosition + windowAbsolutePositionMs)
                    .toDuration(DurationUnit.MILLISECONDS)
                    .toDouble(DurationUnit.SECONDS)
                TimeRangeSet(listOf(TimeRangeSpan(start, end)))
            } else {
                TimeRangeSet.empty()
            }
        }

    override fun pause() {
        // Committed before playWhenReady changes, because playedRanges reads isPlaying to decide
        // whether to add the open range.
        _played = playedRanges(exoplayer.isPlaying)
        playWhenRendering = false
        exoplayer.playWhenReady = false
        updatePausedState()
    }

    /**
     * Turns rendering on, prepares an idle player, and restarts an ended item from its default
     * position. While rendering is suspended the request is kept in playWhenRendering and applied
     * once tracks confirm the new selection.
     */
    override fun play() {
        if (!renderingEnabled) {
            enableRenderingRequested = true
            mutateTrackSelection {
                renderingEnabled = true
            }
        }
        loadStartIfNeeded()
        if (isEnded) {
            exoplayer.seekTo(exoplayer.currentMediaItemIndex, C.TIME_UNSET)
        }
        if (isRenderingSuspended) {
            playWhenRendering = true
        } else {
            exoplayer.playWhenReady = true
        }
        updatePausedState()
    }

    /**
     * Without a current source this is the same as setSource with an empty callback. Otherwise it
     * appends the first typed source as a second media item with no latency configuration and sets
     * pauseAtEndOfMediaItems, so the current item pauses at its end, triggering isPausedAfterEnd
     * and an ended event, until switchToPreloaded moves on.
     */
    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        if (this.source == null) {
            setSource(source, config, ResultCallback<Void> {})
        } else {
            val typedSource = source.sources.first()
            exoplayer.pauseAtEndOfMediaItems = true
            val mediaItem = buildMediaSource(
                typedSource,
                typedSource.type ?: SourceTypeUtil.guessSourceTypeFromUrl(typedSource.src),
                null,
                source
            )
            exoplayer.addMediaItem(mediaItem)
        }
    }

    /**
     * Clears all per-source state. The selection defaults and clearMediaItems run in one
     * mutateTrackSelection block, so they reach ExoPlayer as one parameter update. The player is
     * stopped only when preload is not AUTO or an error is pending, and only when it is not
     * already idle without error.
     */
    override fun reset(callback: ResultCallback<Void>?) {
        _source = null
        typedSource = null
        duration = Double.NaN
        _played = TimeRangeSet.empty()
        seeking = false
        seekable = TimeRangeSet.empty()
        window = Timeline.Window().apply {
            isPlaceholder = true
        }
        windowAbsolutePositionMs = 0L
        lastBufferedPosition = 0L
        lastSeekTime = 0.0
        lastSeekableStart = 0.0
        lastTimeUpdate = Double.NaN
        lastDrmInitData = null
        lastPaused = true
        hasTracks = false
        trackSelector.reset()
        audioTrackMap.clear()
        videoTrackMap.clear()
        textTrackMap.clear()
        readingVideoFormat.clear()
        readingAudioFormat.clear()
        metadataTrackMap.clear()
        thumbnailTrack?.destroy()
        thumbnailTrack = null
        isPausedAfterEnd = false
        _error = null
        metrics.reset()
        dateRangeExtractor.reset()
        textTrackCueUpdater.reset()
        mutateTrackSelection {
            audioEnabled = true
            videoEnabled = true
            textEnabled = true
            chapterEnabled = true
            thumbnailEnabled = true
            audioSelectionOverride = null
            videoSelectionOverride = null
            textSelectionOverride = null
            chapterSelectionOverride = null
            thumbnailSelectionOverride = null
            metadataSelectionOverrides.clear()
            maxBitrate = null
            preferredAudioLanguages = emptyArray()
            preferredTextLanguages = emptyArray()

            exoplayer.clearMediaItems()
        }
        httpDataSourceFactory.setDefaultRequestProperties(emptyMap())
        pause()
        if (preload != PreloadType.AUTO || exoplayer.playerError != null) {
            if (exoplayer.playbackState != Player.STATE_IDLE || exoplayer.playerError != null) {
                exoplayer.stop()
            }
        }
        super.reset(callback)
    }

    /**
     * Stores the source, builds the media item from its first typed source, applies bitrate and
     * language limits, latency settings and headers, then replaces the playlist and lets
     * updatePreload decide how far to load. A null source or empty source list only stops the
     * player. Either way the current-source and source change events fire and the callback gets
     * null.
     */
    override fun setSource(
        source: SourceDescription?,
        config: ValsaFenConfig,
        callback: ResultCallback<Void>?,
    ) {
        _source = source
        val typedSource = source?.sources?.firstOrNull()

        if (source != null && typedSource != null) {
            this.typedSource = typedSource
            val type = typedSource.type ?: SourceTypeUtil.guessSourceTypeFromUrl(typedSource.src)
            // HESP sources without their own latency configuration get the default HESP one; other
            // types keep null.
            val latencyConfiguration = typedSource.latencyConfiguration ?: when (type) {
                SourceType.HESP -> DEFAULT_HESP_LATENCY_CONFIGURATION
                else -> null
            }
            val mediaItem = buildMediaSource(typedSource, type, latencyConfiguration, source)

            // apply ABR configuration
            source.abr?.maxBitrate?.toInt()?.toLong()?.let { mutateTrackSelection { this.maxBitrate = it } }
            // When a cached download exists for the same URL, its bandwidth and language choices
            // replace the bitrate cap from the source's ABR settings, so playback stays on what
            // was downloaded.
            this.source?.sources?.firstOrNull()?.src?.let { src ->
                val cache = ValsaFenGlobal.getSharedInstance(context).cache
                cache.tasks.findBySource(src)?.let { cachingTask ->
                    val parameters = cachingTask.parameters
                    val trackSelection = parameters.preferredTrackSelection
                    mutateTrackSelection {
                        // Bandwidth is kept only in the range 0 up to but not including
                        // Long.MAX_VALUE; a negative value or Long.MAX_VALUE clears the cap.
                        this.maxBitrate = parameters.bandwidth!!.takeIf { it in 0L until Long.MAX_VALUE }
                        this.preferredAudioLanguages = trackSelection.audioTrackSelection
                        this.preferredTextLanguages = trackSelection.textTrackSelection
                    }
                }
            }
            latencyManager.setLatencyConfiguration(type, latencyConfiguration)
            bandwidthMeter.switchSourceType(type)
            // Set before setMediaItem so the requests for the new item carry this source's
            // headers.
            httpDataSourceFactory.setDefaultRequestProperties(typedSource.headers ?: emptyMap())
            // Without AUTO preload the new source starts with rendering off, so prepare fetches
            // only what the timeline and tracks need until play or a seek asks for rendering.
            if (preload != PreloadType.AUTO) {
                if (exoplayer.playbackState != Player.STATE_IDLE || exoplayer.playerError != null) {
                    exoplayer.stop()
                }
                enableRenderingRequested = false
                mutateTrackSelection {
                    renderingEnabled = false
                }
            }

            exoplayer.setMediaItem(mediaItem)
            updatePreload()
        } else {
            if (exoplayer.playbackState != Player.STATE_IDLE || exoplayer.playerError != null) {
                exoplayer.stop()
            }
        }
        dispatchEvent(CurrentSourceChangeEventImpl(typedSource))
        dispatchEvent(SourceChangeEventImpl(Date(), source))
        callback?.onResult(null)
    }

    /**
     * Only acts when a preloaded item follows the current one; it moves to that item and removes
     * the first playlist item.
     */
    override fun switchToPreloaded() {
        if (exoplayer.hasNextMediaItem()) {
            isPausedAfterEnd = false
            exoplayer.seekToNextMediaItem()
            exoplayer.removeMediaItem(0)
        }
    }

    /**
     * The counter change sits inside try, so a throwing block still decrements it and still
     * triggers the update. The finally runs updateTrackSelection on every exit, but only the
     * outermost exit pushes parameters. Example: reset nests ten setter blocks; each inner exit
     * leaves the depth at 1 and skips, and the final exit at 0 pushes once.
     */
    internal inline fun mutateTrackSelection(block: () -> Unit) {
        try {
            pendingTrackSelectionMutations++
            block()
        } finally {
            pendingTrackSelectionMutations--
            updateTrackSelection()
        }
    }

    /**
     * Rebuilds the parameters from the current ones, clearing every override of the handled types
     * first so that overrides set to null disappear. With rendering off every type is disabled and
     * no overrides are added. Image tracks are always disabled. When textEnabled is false, every
     * selection flag except forced is ignored, so default-flagged subtitles are no longer picked
     * on their own while forced ones still can be.
     */
    internal fun updateTrackSelection() {
        if (pendingTrackSelectionMutations <= 0) {
            exoplayer.trackSelectionParameters = TrackSelector.Parameters.Builder(exoplayer.trackSelectionParameters).apply {
                // 10001: chapter tracks, 10002: thumbnail tracks
                setTunnelingEnabled(config.isTunnelingEnabled)
                clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                clearOverridesOfType(C.TRACK_TYPE_TEXT)
                clearOverridesOfType(C.TRACK_TYPE_METADATA)
                clearOverridesOfType(C.TRACK_TYPE_IMAGE)
                clearOverridesOfType(10001)
                clearOverridesOfType(10002)
                setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !renderingEnabled || !audioEnabled)
                setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, !renderingEnabled || !videoEnabled)
                setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !renderingEnabled)
                setTrackTypeDisabled(C.TRACK_TYPE_METADATA, !renderingEnabled)
                setTrackTypeDisabled(C.TRACK_TYPE_IMAGE, true)
                setTrackTypeDisabled(10001, !renderingEnabled || !chapterEnabled)
                setTrackTypeDisabled(10002, !renderingEnabled || !thumbnailEnabled)
                setIgnoredTextSelectionFlags(if (textEnabled) 0 else C.SELECTION_FLAG_FORCED.inv())
                // One value caps both audio and video bitrate.
                maxBitrate?.toInt()?.let { br ->
                    setMaxAudioBitrate(br)
                    setMaxVideoBitrate(br)
                }
                if (renderingEnabled) {
                    audioSelectionOverride?.let {
                        setOverrideForType(it)
                    }
                    videoSelectionOverride?.let {
                        setOverrideForType(it)
                    }
                    textSelectionOverride?.let {
                        setOverrideForType(it)
                    }
                    chapterSelectionOverride?.let { addOverride(it) }
                    thumbnailSelectionOverride?.let { addOverride(it) }
                    for (metadataOverride in metadataSelectionOverrides) {
                        addOverride(metadataOverride)
                    }
                }
                if (preferredAudioLanguages.isEmpty()) {
                    // Without a cached-download language list, the language of the override's
                    // first format becomes the preference, and a null language clears the
                    // preference.
                    setPreferredAudioLanguage(audioSelectionOverride?.firstFormat?.language)
                } else {
                    setPreferredAudioLanguages(*preferredAudioLanguages)
                }
                if (preferredTextLanguages.isEmpty()) {
                    setPreferredTextLanguage(textSelectionOverride?.firstFormat?.language)
                } else {
                    setPreferredTextLanguages(*preferredTextLanguages)
                }
                // The strategy is read from the ABR object each time, so a change there takes
                // effect on the next rebuild.
                setAbrStrategy(abr.abrStrategy)
            }.build()
        }
    }

    /**
     * Keeps one override per metadata group, replacing an unequal earlier one and skipping an
     * equal one. require throws for a non-metadata group; because the loop runs inside
     * mutateTrackSelection, overrides stored before the failing one are still pushed.
     */
    fun updateMetadataTrackSelections(metadataOverrides: List<TrackSelectionOverride>) {
        mutateTrackSelection {
            for (metadataOverride in metadataOverrides) {
                require(metadataOverride.mediaTrackGroup.type == C.TRACK_TYPE_METADATA)
                val existingOverride = metadataSelectionOverrides.firstOrNull { o -> o.mediaTrackGroup == metadataOverride.mediaTrackGroup }
                if (existingOverride != metadataOverride) {
                    if (existingOverride != null) metadataSelectionOverrides.remove(existingOverride)
                    metadataSelectionOverrides.add(metadataOverride)
                }
            }
        }
    }

    /**
     * NONE loads nothing, METADATA prepares without turning rendering on, and AUTO prepares as
     * well. AUTO turns rendering on only once the duration is finite; while it is NaN or infinite
     * only prepare runs, and when updateTimeline later sets a finite duration it calls this again,
     * which then enables rendering.
     */
    internal fun updatePreload() {
        source?.let {
            when (preload) {
                PreloadType.NONE -> {}
                PreloadType.METADATA -> {
                    loadStartIfNeeded()
                }
                PreloadType.AUTO -> {
                    if (abs(duration) <= Double.MAX_VALUE) {
                        if (!renderingEnabled) {
                            enableRenderingRequested = true
                            mutateTrackSelection {
                                renderingEnabled = true
                            }
                        }
                        loadStartIfNeeded()
                    } else {
                        loadStartIfNeeded()
                    }
                }
            }
        }
    }

    /**
     * Committed ranges plus, while playing and not seeking, the right-open span from lastSeekTime
     * to now. Example: committed 0 to 5, lastSeekTime 10 and current time 14 give 0 to 5 and 10 to
     * 14.
     */
    fun playedRanges(isPlaying: Boolean): TimeRangeSet {
        val played = _played
        if (isPlaying && !seeking) {
            val time = currentTime
            if (lastSeekTime < time) {
                return played.union(TimeRangeSet(listOf(TimeRangeSpan(lastSeekTime, time, rightOpen = true))))
            }
        }
        return played
    }

    /**
     * Only an idle player is prepared, so repeated calls emit a single loadstart; after stop, or
     * after an error leaves ExoPlayer idle, the next call prepares and emits again.
     */
    fun loadStartIfNeeded() {
        if (source == null) {
            return
        }
        if (exoplayer.playbackState == Player.STATE_IDLE) {
            exoplayer.prepare()
            dispatchEvent(LoadStartEventImpl(PlayerEventTypes.LOADSTART, Date()))
        }
    }

    /**
     * The tag listener is removed first so a late tag change cannot post work for a released
     * player; cancelling the scope stops the time-update loop and any pending posts.
     */
    override fun destroy(callback: ResultCallback<Void>?) {
        Logger2.removeTagEnabledListener(logTagWatcher)
        metrics.destroy()
        exoplayer.release()
        latencyManager.destroy()
        hespApiImpl.destroy()
        scope.cancel()
        super.destroy(callback)
    }

    /**
     * Copies the current window. Placeholder windows and empty timelines leave all state
     * unchanged. It then sets the time offset, extracts HLS date ranges when asked, recomputes
     * seekable and duration, trims stale cues and drops read-ahead formats for periods that left
     * the timeline. Example: an offset of 3600000 ms and a 120 s non-live window give seekable
     * 3600 to 3720 and a duration of 120.
     */
    fun updateTimeline(timeLine: Timeline) {
        if (timeLine.windowCount == 0) {
            return
        }
        val windowIndex = exoplayer.currentMediaItemIndex
        if (windowIndex == C.INDEX_UNSET) {
            return
        }
        timeLine.getWindow(windowIndex, window)
        if (window.isPlaceholder) {
            return
        }
        check(!window.isPlaceholder)
        // usToMs keeps C.TIME_UNSET as is, so an unknown position is mapped to 0 here.
        var windowPositionInFirstPeriodMs = Util.usToMs(window.positionInFirstPeriodUs).takeIf { it != C.TIME_UNSET } ?: 0L
        val dashManifest = window.manifest
        if (dashManifest is DashManifest && dashManifest.periodCount > 0) {
            val period = dashManifest.getPeriod(0)
            windowPositionInFirstPeriodMs += period.startMs
        }
        windowAbsolutePositionMs = windowPositionInFirstPeriodMs
        if (typedSource?.isHlsDateRange == true) {
            dateRangeExtractor.extract(window, windowAbsolutePositionMs)
        }
        val startTime = windowAbsolutePositionMs.toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS)
        // For live windows the seekable end is the default (live) position rather than the window
        // end; an unknown window duration makes seekable a zero-length span at the start.
        val durationMs = if (window.durationUs != C.TIME_UNSET) {
            if (window.isLive()) {
                Util.usToMs(window.defaultPositionUs)
            } else {
                Util.usToMs(window.durationUs)
            }
        } else {
            0L
        }
        val endTime = (windowAbsolutePositionMs + durationMs).toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS)
        seekable = TimeRangeSet(listOf(TimeRangeSpan(startTime, endTime, rightOpen = true)))
        thumbnailTrack?.handleTimeLineUpdate(window)
        // Cues before the new seekable start can no longer be reached, so they are dropped when
        // the start moves forward, as in a sliding live window.
        if (startTime > lastSeekableStart) {
            for (track in textTrackMap.values) {
                track.track.removeCuesBefore(startTime)
            }
            for (track in metadataTrackMap.values) {
                track.track.removeCuesBefore(startTime)
            }
            dateRangeExtractor.track?.removeCuesBefore(startTime)
            thumbnailTrack?.removeCuesBefore(startTime)
        }
        lastSeekableStart = startTime

        // Live windows and windows of unknown length report positive infinity.
        val d = if (!window.isLive() && window.durationUs != C.TIME_UNSET) {
            window.durationUs.toDuration(DurationUnit.MICROSECONDS).toDouble(DurationUnit.SECONDS)
        } else {
            Double.POSITIVE_INFINITY
        }
        // A duration change also updates the ready state and re-runs preload, which lets AUTO
        // preload enable rendering once the duration turns finite.
        if (!d.isNaN() && d != duration) {
            duration = d
            dispatchEvent(DurationChangeEventImpl(PlayerEventTypes.DURATIONCHANGE, Date(), d))
            updateReadyState()
            updatePreload()
        }

        readingAudioFormat.entries.removeAll { (id, _) -> timeLine.getIndexOfPeriod(id.periodUid) == C.INDEX_UNSET }
        readingVideoFormat.entries.removeAll { (id, _) -> timeLine.getIndexOfPeriod(id.periodUid) == C.INDEX_UNSET }
    }

    companion object {
        /**
         * Builds the media item for one typed source. Latency values given in seconds become
         * milliseconds for the live configuration; without a latency configuration only the
         * source's own live offset, if any, sets the target. The typed source and the
         * description's text tracks travel in the media metadata extras, and the MIME type comes
         * from the source type.
         */
        @JvmStatic
        fun buildMediaSource(
            source: TypedSource,
            type: SourceType,
            configuration: LatencyConfiguration?,
            description: SourceDescription,
        ): MediaItem {
            val uri = source.src?.let { Uri.parse(it) }
            val liveConfiguration = MediaItem.LiveConfiguration.Builder()
            if (configuration != null) {
                liveConfiguration.setTargetOffsetMs(
                    configuration.targetOffset.toDuration(DurationUnit.SECONDS).toLong(DurationUnit.MILLISECONDS)
                )
                liveConfiguration.setMinOffsetMs(
                    configuration.minimumOffset.toDuration(DurationUnit.SECONDS).toLong(DurationUnit.MILLISECONDS)
                )
                liveConfiguration.setMaxOffsetMs(
                    configuration.maximumOffset.toDuration(DurationUnit.SECONDS).toLong(DurationUnit.MILLISECONDS)
                )
                liveConfiguration.setMinPlaybackSpeed(configuration.minimumPlaybackRate.toFloat())
                liveConfiguration.setMaxPlaybackSpeed(configuration.maximumPlaybackRate.toFloat())
            } else {
                source.liveOffset?.let { liveOffset ->
                    liveConfiguration.setTargetOffsetMs(
                        liveOffset.toDouble().toDuration(DurationUnit.SECONDS).toLong(DurationUnit.MILLISECONDS)
                    )
                }
            }
            val mediaMetadata = MediaMetadata.Builder()
                .setExtras(MediaItemExtras(source, description.textTracks).toBundle())
                .build()
            return MediaItem.Builder()
                .setUri(uri)
                .setMimeType(type.asExoMimeType)
                .setLiveConfiguration(liveConfiguration.build())
                .setMediaMetadata(mediaMetadata)
                .build()
        }
    }

    /**
     * Decides by the first typed source, guessing its type from the URL when none is set; a
     * description without sources is rejected.
     */
    object Media3PlayerFactory : ContentPlayerFactory {
        override fun canPlaySource(source: SourceDescription): Boolean {
            val typedSource = source.sources?.firstOrNull() ?: return false
            val type = typedSource.type ?: SourceTypeUtil.guessSourceTypeFromUrl(typedSource.src)
            return when (type) {
                SourceType.DASH, SourceType.HLS, SourceType.HLSX, SourceType.MP4, SourceType.AAC, SourceType.MKV, SourceType.MP3, SourceType.M4A, SourceType.WAV, SourceType.HESP -> true

                SourceType.MILLICAST, SourceType.THEOLIVE -> false
            }
        }

        override fun createPlayer(context: Context, viewsHolder: ViewsHolder, config: ValsaFenConfig, lifecycleManager: LifeCycleManager, network: HttpNetwork): ContentPlayer {
            return Media3ContentPlayer(
                context,
                viewsHolder,
                config,
                network,
                GlobalInstance.getSharedInstance(context).contentProtectionIntegrationInitProvider
            )
        }

        override fun getContentPlayerType(): PlayerType {
            return PlayerType.MEDIA3
        }
    }

    /**
     * Player-level callbacks; most are no-ops, the others forward to the update methods above.
     */
    inner class PlayerListener : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            updateTimeline(timeline)
            updateBuffered()
            // Retries a program-date-time seek that waited for a window start time.
            seekWhenReadyProgramDateTime?.let { currentProgramDateTime = it }
        }

        override fun onTracksChanged(tracks: Tracks) {}

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            updatePlaying(isPlaying)
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            updateBuffered()
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            when (reason) {
                Player.DISCONTINUITY_REASON_SEEK, Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> {
                    startSeeking()
                }

                else -> {}
            }
        }

        override fun onMetadata(metadata: Metadata) {
            updateMetadata(metadata)
        }

        override fun onAudioSessionIdChanged(audioSessionId: Int) {}
        override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}
        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}

        @Deprecated("Deprecated in Java")
        override fun onCues(cues: List<Cue>) {}
        override fun onCues(cueGroup: CueGroup) {
            updateCues(cueGroup)
        }

        override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
        override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
        override fun onEvents(player: Player, events: Player.Events) {}

        @Deprecated("Deprecated in Java")
        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (source == null) return
            // Only a pause caused by reaching the end of a media item counts as ended here; any
            // other playWhenReady change clears the flag.
            isPausedAfterEnd = (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM)
            if (isPausedAfterEnd) {
                dispatchEvent(EndedEventImpl(Date(), currentTime))
            }
            updatePausedState()
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            dispatchEvent(RateChangeEventImpl(Date(), currentTime, playbackRate))
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            updatePlaybackState()
        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
        override fun onPlayerError(error: PlaybackException) {
            handleError(error)
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {}

        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

        override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}

        @Deprecated("Deprecated in Java")
        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onRenderedFirstFrame() {
            viewsHolder.removeShutter()
        }

        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
        override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
        override fun onSurfaceSizeChanged(width: Int, height: Int) {}
        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // VideoSize.UNKNOWN is skipped so the view is never resized to zero.
            if (videoSize == VideoSize.UNKNOWN) {
                return
            }
            viewsHolder.setSize(videoSize.width, videoSize.height)
            dispatchEvent(ResizeEventImpl(Date(), currentTime, videoSize.width, videoSize.height))
        }

        override fun onVolumeChanged(volume: Float) {
            // Reports the stored volume rather than ExoPlayer's, which reads 0 while muted.
            dispatchEvent(VolumeChangeEventImpl(Date(), currentTime, _volume))
        }
    }

    /**
     * Event logger that sends its lines through Logger2 under the Media3 log tag; the callbacks
     * overridden with empty bodies are left out of the log.
     */
    inner class AnalyticsLogger : EventLogger() {
        public override fun logd(msg: String) {
            if (Logger2.isTagEnabled("THEO_Media3")) {
                Logger2.dispatchLog(Log.DEBUG, "THEO_Media3", msg)
            }
        }

        public override fun loge(msg: String) {
            if (Logger2.isTagEnabled("THEO_Media3")) {
                Log.e("THEO_Media3", msg) // Errors also go to logcat
                Logger2.dispatchLog(Log.ERROR, "THEO_Media3", msg)
            }
        }

        override fun onAudioCodecError(eventTime: EventTime, audioCodecError: Exception) {}

        @Deprecated("Deprecated in Java")
        override fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long) {}
        override fun onAudioSinkError(eventTime: EventTime, audioSinkError: Exception) {}
        override fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) {}

        override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}

        @Deprecated("Deprecated in Java")
        override fun onCues(eventTime: EventTime, cues: List<Cue>) {}
        override fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) {}
        override fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {}

        @Deprecated("Deprecated in Java")
        override fun onDrmSessionAcquired(eventTime: EventTime) {}
        override fun onEvents(player: Player, events: AnalyticsListener.Events) {}

        @Deprecated("Deprecated in Java")
        override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}
        override fun onLoadCanceled(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}
        override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

        @Deprecated("Deprecated in Java")
        override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}
        override fun onMaxSeekToPreviousPositionChanged(eventTime: EventTime, maxSeekToPreviousPositionMs: Long) {}
        override fun onMediaMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {}

        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {}
        override fun onPlayerErrorChanged(eventTime: EventTime, error: PlaybackException?) {}
        override fun onPlayerReleased(eventTime: EventTime) {}
        override fun onPlaylistMetadataChanged(eventTime: EventTime, playlistMetadata: MediaMetadata) {}

        @Deprecated("Deprecated in Java")
        override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {}
        override fun onSeekBackIncrementChanged(eventTime: EventTime, seekBackIncrementMs: Long) {}
        override fun onSeekForwardIncrementChanged(eventTime: EventTime, seekForwardIncrementMs: Long) {}

        @Deprecated("Deprecated in Java")
        override fun onSeekStarted(eventTime: EventTime) {}
        override fun onTrackSelectionParametersChanged(eventTime: EventTime, parameters: TrackSelectionParameters) {}
        override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {}

        @Deprecated("Deprecated in Java")
        override fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long) {}
        override fun onVideoFrameProcessingOffset(eventTime: EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {}

        @Deprecated("Deprecated in Java")
        override fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}
        override fun onCues(eventTime: EventTime, cueGroup: CueGroup) {}
        override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, retryCount: Int) {}
    }

    /**
     * Analytics callbacks used for format, DRM and track changes; the other overrides do nothing.
     */
    inner class PlayerEventListener : AnalyticsListener {
        override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {}

        override fun onAudioCodecError(eventTime: EventTime, audioCodecError: Exception) {}

        @Deprecated("Deprecated in Java")
        override fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long) {}

        override fun onAudioDecoderReleased(eventTime: EventTime, decoderName: String) {}

        override fun onAudioDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

        override fun onAudioEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

        override fun onAudioInputFormatChanged(eventTime: EventTime, inputFormat: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
            // A format for the period now playing applies at once and replaces any stored one; a
            // format for another period waits in readingAudioFormat until tracks change for that
            // period.
            val period = eventTime.currentMediaPeriodId
            if (eventTime.mediaPeriodId == period) {
                updateActiveAudioFormat(inputFormat)
                readingAudioFormat.remove(eventTime.mediaPeriodId)
            } else if (eventTime.mediaPeriodId != null) {
                readingAudioFormat[eventTime.mediaPeriodId!!] = inputFormat
            }
            inputFormat.drmInitData?.let { handleDrmInitData(it) }
        }

        override fun onAudioPositionAdvancing(eventTime: EventTime, playoutStartSystemTimeMs: Long) {}

        override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {}

        override fun onAudioSinkError(eventTime: EventTime, audioSinkError: Exception) {}

        override fun onAudioTrackInitialized(eventTime: EventTime, audioTrackConfig: AudioSink.AudioTrackConfig) {}

        override fun onAudioTrackReleased(eventTime: EventTime, audioTrackConfig: AudioSink.AudioTrackConfig) {}

        override fun onAudioUnderrun(eventTime: EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {}

        override fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) {}

        override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}

        @Deprecated("Deprecated in Java")
        override fun onCues(eventTime: EventTime, cues: List<Cue>) {}

        override fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) {}

        override fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {}

        override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {}

        override fun onDrmKeysLoaded(eventTime: EventTime) {
            handleContentProtectionSuccess()
        }

        override fun onDrmKeysRemoved(eventTime: EventTime) {}

        override fun onDrmKeysRestored(eventTime: EventTime) {
            handleContentProtectionSuccess()
        }

        @Deprecated("Deprecated in Java")
        override fun onDrmSessionAcquired(eventTime: EventTime) {}

        override fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {
            // License callback failures and MediaDrm failures are passed to DrmUtil as different
            // error sources so it picks a matching error code.
            val errorCode = DrmUtil.getErrorCodeForMediaDrmException(
                error,
                if (error is MediaDrmCallbackException) DrmUtil.ERROR_SOURCE_LICENSE_ACQUISITION else DrmUtil.ERROR_SOURCE_EXO_MEDIA_DRM
            )
            handleContentProtectionError(fromExoErrorCode(errorCode), error)
        }

        override fun onDrmSessionReleased(eventTime: EventTime) {}

        override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {}

        override fun onEvents(player: Player, events: AnalyticsListener.Events) {}

        override fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}

        override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {}

        override fun onLoadCanceled(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

        override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

        override fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {}

        @Deprecated("Deprecated in Java")
        override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

        @Deprecated("Deprecated in Java")
        override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}

        override fun onMaxSeekToPreviousPositionChanged(eventTime: EventTime, maxSeekToPreviousPositionMs: Long) {}

        override fun onMediaItemTransition(eventTime: EventTime, mediaItem: MediaItem?, reason: Int) {}

        override fun onMediaMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {}

        override fun onMetadata(eventTime: EventTime, metadata: Metadata) {}

        override fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {}

        override fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) {}

        override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {}

        override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {}

        override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {}

        override fun onPlayerErrorChanged(eventTime: EventTime, error: PlaybackException?) {}

        override fun onPlayerReleased(eventTime: EventTime) {}

        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {}

        override fun onPlaylistMetadataChanged(eventTime: EventTime, playlistMetadata: MediaMetadata) {}

        @Deprecated("Deprecated in Java")
        override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {}

        override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {}
        override fun onRendererReadyChanged(eventTime: EventTime, rendererIndex: Int, rendererTrackType: Int, isRendererReady: Boolean) {}

        override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {}

        override fun onSeekBackIncrementChanged(eventTime: EventTime, seekBackIncrementMs: Long) {}

        override fun onSeekForwardIncrementChanged(eventTime: EventTime, seekForwardIncrementMs: Long) {}

        @Deprecated("Deprecated in Java")
        override fun onSeekStarted(eventTime: EventTime) {}

        override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {}

        override fun onSkipSilenceEnabledChanged(eventTime: EventTime, skipSilenceEnabled: Boolean) {}

        override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {}

        override fun onTimelineChanged(eventTime: EventTime, reason: Int) {}

        override fun onTrackSelectionParametersChanged(eventTime: EventTime, parameters: TrackSelectionParameters) {}

        /**
         * Tracks are added, then stale ones removed, before rendering is confirmed, so the ready
         * state computed there sees the current tracks; then formats stored for the period that
         * just became current are applied.
         */
        override fun onTracksChanged(eventTime: EventTime, tracks: Tracks) {
            updateTracks(tracks)
            pruneTracks(tracks)
            finishEnableRendering()
            val eventPeriodId = eventTime.currentMediaPeriodId
            val format = readingVideoFormat.remove(eventPeriodId)
            if (format != null) {
                updateActiveVideoFormat(format)
            }
            val audioFormat = readingAudioFormat.remove(eventPeriodId)
            if (audioFormat != null) {
                updateActiveAudioFormat(audioFormat)
            }
        }

        override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {}

        override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {}

        @Deprecated("Deprecated in Java")
        override fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long) {}
        override fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {}

        override fun onVideoDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

        override fun onVideoEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

        override fun onVideoFrameProcessingOffset(eventTime: EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {}

        override fun onVideoInputFormatChanged(eventTime: EventTime, inputFormat: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
            // Same period check as the audio path, keeping read-ahead video formats until their
            // period plays.
            val period = eventTime.currentMediaPeriodId
            if (eventTime.mediaPeriodId == period) {
                updateActiveVideoFormat(inputFormat)
                readingVideoFormat.remove(eventTime.mediaPeriodId)
            } else if (eventTime.mediaPeriodId != null) {
                readingVideoFormat[eventTime.mediaPeriodId!!] = inputFormat
            }
            inputFormat.drmInitData?.let { handleDrmInitData(it) }
        }

        @Deprecated("Deprecated in Java")
        override fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}
        override fun onVolumeChanged(eventTime: EventTime, volume: Float) {}

        override fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {}

        override fun onCues(eventTime: EventTime, cueGroup: CueGroup) {}

        override fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {
            // Only a session opened with keys counts as a success; other states are ignored.
            if (state == DrmSession.STATE_OPENED_WITH_KEYS) {
                handleContentProtectionSuccess()
            }
        }

        override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, retryCount: Int) {}

        override fun onPositionDiscontinuity(eventTime: EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}

        override fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {}

        override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {}
    }

    /**
     * Attaches or detaches the logger when the Media3 log tag is toggled, posting to the main
     * scope so the player's listener set changes on the main thread; other tags are ignored.
     */
    inner class TagLogListener(val listener: AnalyticsLogger) : TagEnabledListener {
        override fun onTagDisabled(tag: String) {
            if (tag == "THEO_Media3") {
                scope.launch {
                    exoplayer.removeAnalyticsListener(listener)
                }
            }
        }

        override fun onTagEnabled(tag: String) {
            if (tag == "THEO_Media3") {
                scope.launch {
                    exoplayer.addAnalyticsListener(listener)
                }
            }
        }
    }
}

/**
 * The format of the first track an override selects; null when it selects none.
 */
private val TrackSelectionOverride.firstFormat: Format?
    get() = trackIndices.firstOrNull()?.let { mediaTrackGroup.getFormat(it) }
