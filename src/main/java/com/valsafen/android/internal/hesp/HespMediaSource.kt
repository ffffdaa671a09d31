/*
 * Plays an HESP stream through Media3 by loading its manifest once, deriving a server clock and a
 * live-point reference from it, and publishing a timeline built from both. prepareSourceInternal
 * must run first: it creates a coroutine scope on the current looper, prepares DRM, starts the
 * manifest load and launches a loop that republishes the timeline while the scope lives.
 * onLoadCompleted fills manifest, clock and latencyCalculator, and createPeriod dereferences all
 * three, so it throws if called before the first load completes. releaseSourceInternal stops the
 * loop, releases the loader and DRM, and clears the manifest. The nested Factory builds sources
 * from a MediaItem's local URI.
 */
package com.valsafen.android.internal.hesp

import android.net.Uri
import android.os.Looper

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.media3.extractor.text.SubtitleParser

import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.player.media3.MediaItemExtras

import java.io.IOException

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@OptIn(UnstableApi::class)
internal class HespMediaSource(
    private val manifestUri: Uri,
    private val mediaItem: MediaItem,
    private val dataSourceFactory: DataSource.Factory,
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    private val drmSessionManager: DrmSessionManager,
) : BaseMediaSource(), Loader.Callback<ParsingLoadable<HespManifest>> {

    /**
     * Bound to the preparing thread's looper, which is also where Loader delivers callbacks, so
     * the refresh loop and onLoadCompleted do not run concurrently.
     */
    private var scope: CoroutineScope? = null
    /**
     * Null until the first manifest load completes and null again after release.
     */
    internal var manifest: HespManifest? = null
    private var clock: Clock? = null
    /**
     * Created in onLoadCompleted and seeded with the manifest's time reference; the refresh loop
     * and new periods share this one instance.
     */
    private var latencyCalculator: ServerLivePointOffsets? = null

    /**
     * A null period id marks these as source-level events, unlike the per-period dispatchers made
     * in createPeriod.
     */
    private val eventDispatcher: MediaSourceEventListener.EventDispatcher = createEventDispatcher(null)
    private val typedSource: TypedSource
    private var loader: Loader? = null
    private var mediaTransferListener: TransferListener? = null

    /**
     * Extras must be present and carry a TypedSource, otherwise construction throws.
     */
    init {
        val bundle = mediaItem.mediaMetadata.extras!!
        typedSource = MediaItemExtras.fromBundle(bundle).typedSource
    }

    override fun getMediaItem(): MediaItem = mediaItem

    /**
     * Returning null makes the player wait for the first refreshSourceInfo call before it has a
     * timeline.
     */
    override fun getInitialTimeline(): Timeline? = null

    override fun isSingleWindow() = true

    override fun canUpdateMediaItem(mediaItem: MediaItem) = false

    override fun updateMediaItem(mediaItem: MediaItem) {
        // Not yet supported
    }

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        // Requires the calling thread to have a Looper, otherwise this throws.
        val handler = Util.createHandlerForCurrentLooper()
        this.scope = CoroutineScope(handler.asCoroutineDispatcher())
        this.mediaTransferListener = mediaTransferListener

        // The DRM manager must know its playback looper before prepare is called, and release
        // later balances this prepare.
        drmSessionManager.setPlayer(Looper.myLooper()!!, playerId)
        drmSessionManager.prepare()

        val loader = Loader("HespMediaSource")
        this.loader = loader
        val manifestParser = HespManifestParser()
        val manifestDataSource = dataSourceFactory.createDataSource()
        if (loader.hasFatalError()) {
            return
        }
        val loadable = ParsingLoadable(manifestDataSource, manifestUri, C.DATA_TYPE_MANIFEST, manifestParser)
        // Uses the policy's minimum retry count for manifests; the returned start time feeds the
        // loadStarted event below.
        val elapsedRealtimeMs = loader.startLoading(
            loadable,
            this,
            loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST),
        )
        // Periodically republish the timeline built from the latest manifest.
        scope?.launch {
            // Before the first load completes, each pass only sleeps. Afterwards each pass
            // republishes, so a manifest loaded at 0.3 s is republished at about 1 s, 2 s, and so
            // on.
            while (isActive) {
                if (manifest != null && latencyCalculator != null) {
                    refreshSourceInfo(
                        ManifestUpdateEvent(mediaItem, manifest!!, latencyCalculator!!),
                    )
                }
                delay(RefreshConstants.MANIFEST_REFRESH_INTERVAL)
            }
        }
        // Dispatched here with the start time from startLoading, which is why onLoadStarted stays
        // empty.
        eventDispatcher.loadStarted(
            LoadEventInfo(loadable.loadTaskId, loadable.dataSpec, elapsedRealtimeMs),
            loadable.type,
            C.TRACK_TYPE_UNKNOWN,
            null,
            C.SELECTION_REASON_UNKNOWN,
            null,
            C.TIME_UNSET,
            C.TIME_UNSET,
            0,
        )
    }

    override fun maybeThrowSourceInfoRefreshError() {
        // Rethrows a fatal manifest load error into the player; before prepare or after release
        // the loader is null and nothing happens.
        loader?.maybeThrowError()
    }

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        val eventDispatcher = createEventDispatcher(id)
        val drmEventDispatcher = createDrmEventDispatcher(id)
        // Only the first presentation of the manifest is used for playback.
        val activePresentation = manifest!!.presentations[0]
        return HespMediaPeriod(
            activePresentation,
            typedSource,
            loader!!,
            allocator,
            dataSourceFactory,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            clock!!,
            latencyCalculator!!,
            mediaTransferListener!!,
        )
    }

    /**
     * Every period handed out by createPeriod is a HespMediaPeriod, so the cast holds for periods
     * from this source.
     */
    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        (mediaPeriod as HespMediaPeriod).release()
    }

    override fun releaseSourceInternal() {
        // Cancelling first stops the refresh loop before the manifest is cleared below.
        scope?.cancel()
        loader?.release(null)
        loader = null
        manifest = null
        drmSessionManager.release()
    }

    // Loader.Callback<ParsingLoadable<HespManifest>> implementation:

    override fun onLoadStarted(
        loadable: ParsingLoadable<HespManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        retryCount: Int,
    ) {
        // Already delivered in prepareSourceInternal
    }

    override fun onLoadCompleted(
        loadable: ParsingLoadable<HespManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
    ) {
        val loadEventInfo = LoadEventInfo(
            loadable.loadTaskId,
            loadable.dataSpec,
            loadable.uri,
            loadable.responseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            loadable.bytesLoaded(),
        )
        // Tells the policy this task is finished so it can drop any per-task error state.
        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        eventDispatcher.loadCompleted(
            loadEventInfo,
            loadable.type,
        )
        val hespManifest = loadable.result
        manifest = hespManifest

        // The manifest must carry a time source, because the clock cannot be built without it.
        val url = hespManifest!!.timeSource.url

        // Blocks until the clock of the time server is available.
        clock = runBlocking { Clock.create(url) }

        latencyCalculator = ServerLivePointOffsets()

        val fullActivePresentation = manifest!!.fullActivePresentation()
        // The presentation's current media time, in seconds, is the server-side reference point.
        val serverMediaTimeReference = fullActivePresentation.currentTime.toNumber().seconds

        val serverOffset = clock!!.getServerOffset()
        val creationTime = manifest!!.creationDateAsDate().time.milliseconds
        // Maps the manifest's creation instant onto local time, for example creation at 1,000,000
        // ms with a 250 ms server offset gives 1,000,250 ms.
        val localAbsoluteTime = serverOffset.plus(creationTime)

        latencyCalculator!!.setLocalAbsoluteTimeAndServerMediaTimeManifestReference(localAbsoluteTime, serverMediaTimeReference)

        // Publishes at once instead of waiting up to one refresh interval for the loop.
        refreshSourceInfo(
            ManifestUpdateEvent(mediaItem, manifest!!, latencyCalculator!!),
        )
    }

    override fun onLoadCanceled(
        loadable: ParsingLoadable<HespManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        released: Boolean,
    ) {
        val loadEventInfo = LoadEventInfo(
            loadable.loadTaskId,
            loadable.dataSpec,
            loadable.uri,
            loadable.responseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            loadable.bytesLoaded(),
        )
        // A canceled load is also concluded so the policy does not keep its state.
        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        eventDispatcher.loadCanceled(
            loadEventInfo,
            loadable.type,
            C.TRACK_TYPE_UNKNOWN,
            null,
            C.SELECTION_REASON_UNKNOWN,
            null,
            C.TIME_UNSET,
            C.TIME_UNSET,
        )
    }

    override fun onLoadError(
        loadable: ParsingLoadable<HespManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): Loader.LoadErrorAction {
        val loadEventInfo = LoadEventInfo(
            loadable.loadTaskId,
            loadable.dataSpec,
            loadable.uri,
            loadable.responseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            loadable.bytesLoaded(),
        )
        val dataType = loadable.type
        val mediaLoadData = MediaLoadData(dataType)
        // The policy decides from the error and its count whether a further attempt is allowed.
        val retryDelay =
            loadErrorHandlingPolicy.getRetryDelayMsFor(
                LoadErrorHandlingPolicy.LoadErrorInfo(loadEventInfo, mediaLoadData, error, errorCount),
            )
        val loadErrorAction =
            if (retryDelay == C.TIME_UNSET) Loader.DONT_RETRY_FATAL else Loader.createRetryAction(false, retryDelay)
        val isRetry = loadErrorAction.isRetry
        // The last argument is true only when no retry follows.
        eventDispatcher.loadError(loadEventInfo, dataType, error, !isRetry)
        if (!isRetry) {
            // Concluding only on the final failure keeps the task open across retries.
            loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        }
        return loadErrorAction
    }


    /**
     * Creates HespMediaSource instances that share one DataSource.Factory and the policy and DRM
     * provider set on this factory.
     */
    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
        /**
         * By default DRM is unsupported, so protected content needs setDrmSessionManagerProvider.
         */
        private var drmSessionManagerProvider: DrmSessionManagerProvider =
            DrmSessionManagerProvider { DrmSessionManager.DRM_UNSUPPORTED }

        override fun getSupportedTypes(): IntArray = intArrayOf(C.DATA_TYPE_MANIFEST)

        override fun createMediaSource(mediaItem: MediaItem): MediaSource {
            // The item must have a local configuration, otherwise this throws.
            val uri = mediaItem.localConfiguration!!.uri
            return HespMediaSource(
                uri,
                mediaItem,
                dataSourceFactory,
                loadErrorHandlingPolicy,
                drmSessionManagerProvider[mediaItem],
            )
        }

        /**
         * This setter and the three below ignore their argument and return this factory unchanged.
         */
        @Deprecated("")
        override fun experimentalParseSubtitlesDuringExtraction(parseDuringExtraction: Boolean): MediaSource.Factory = this

        override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecs: Int): MediaSource.Factory = this

        override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfiguration.Factory): MediaSource.Factory = this

        override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): MediaSource.Factory = this

        /**
         * This setting and the load error policy only affect sources created after they are set.
         */
        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory {
            this.drmSessionManagerProvider = drmSessionManagerProvider
            return this
        }

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
            return this
        }
    }
}
