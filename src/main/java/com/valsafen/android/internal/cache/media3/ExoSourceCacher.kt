/*
 * Caches one media source for offline playback with Media3's download machinery and reports
 * progress, state and DRM license events to a single listener. `init` stores the task id, source
 * and parameters and starts `prepare` as a deferred job. That job resolves tracks through a
 * `DownloadHelper` and takes the duration from an HLS or DASH manifest. It then either reattaches
 * to an existing download with the same id or registers a new download request. `start`, `pause`
 * and `removeFiles` wait for that job before they act on the shared download manager, whose
 * callbacks update `download`, `request` and `lastStatus` and start or stop a polling loop that
 * pauses once the cache amount is reached. Persistent Widevine licenses are fetched separately,
 * and their key set id is written into the request and the continuation store.
 */
package com.valsafen.android.internal.cache.media3

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.source.MediaSource
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.cache.CacheStorageType
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.LicenseType
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.cache.CacheAmount
import com.valsafen.android.internal.cache.SourceCacher
import com.valsafen.android.internal.cache.SourceCacherFactory
import com.valsafen.android.internal.drm.DrmSessionManagerProvider
import com.valsafen.android.internal.drm.getKeyIds
import com.valsafen.android.internal.drm.hasNonNullWidevineSchemaData
import com.valsafen.android.internal.global.ValsaFenGlobalImpl
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.PlayerType
import com.valsafen.android.internal.player.media3.MediaItemExtras
import com.valsafen.android.internal.player.media3.asExoMimeType
import com.valsafen.android.internal.player.media3.MultiFormatMediaSourceFactory
import com.valsafen.android.internal.timerange.TimeRangeSet
import com.valsafen.android.internal.timerange.TimeRangeSpan
import com.valsafen.android.internal.upstream.CacheLoadErrorPolicy
import com.valsafen.android.internal.util.Logger
import com.valsafen.android.internal.util.SourceTypeUtil
import com.valsafen.android.internal.util.gson.TheoGson
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * One instance tracks one caching task, but it listens to a download manager obtained from a
 * provider, so each callback is filtered by this task's id.
 */
internal class ExoSourceCacher(
  context: Context,
  network: HttpNetwork
) : SourceCacher, ExoDownloadManager.Listener {

  private val context = context

  init {
    // Runs before the other property initializers because of declaration order;
    // `getOfflineKeySetId` and `saveLicense` later `checkNotNull` the continuation's instance.
    CacheLicenseInternalContinuation.init(context)
  }
  private val downloadManager = DownloadCacheProvider.getDownloadManager(context, network)
  /**
   * The lazy factories are built only on first use; the media source factory pulls in the data
   * source factory, and only non-progressive sources ever create a media source.
   */
  private val dataSourceFactory: DataSource.Factory by lazy { createCacheDataSourceFactory(context, network) }
  internal val drmSessionManagerProvider: DrmSessionManagerProvider by lazy { createDrmSessionManagerProvider(network) }
  private val mediaSourceFactory: MediaSource.Factory by lazy { createMediaSourceFactory(dataSourceFactory) }

  private var eventsListener: SourceCacher.EventsListener? = null
  /**
   * These lateinit fields are set only by `init`, so calling `start`, `pause` or `removeFiles`
   * earlier throws because `prepareJob` is not yet initialized.
   */
  private lateinit var id: String
  private lateinit var source: SourceDescription
  private lateinit var typedSource: TypedSource
  private lateinit var parameters: CachingParameters
  /**
   * `download` and `request` are refreshed by download manager callbacks; `request` stays null
   * until `prepare` registers a request or finds an existing download.
   */
  private var download: Download? = null
  private var request: DownloadRequest? = null
  /**
   * `-1.0` means unknown; it stays so for progressive sources or manifests without a duration.
   */
  override var duration: Double = -1.0
    private set
  private lateinit var amount: CacheAmount
  /**
   * Kept so `onProgress` fires once on the transition into DONE, and set to EVICTED after removal.
   */
  private var lastStatus = CachingTaskStatus.IDLE

  /**
   * Any uncaught failure that is not already a `CachingTaskError` is wrapped as
   * `CACHE_SOURCE_ERROR` and delivered on Main. Failures of the `async` prepare job are held in
   * the Deferred and arrive here only when a `launch` that awaits it rethrows them.
   */
  private val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
    val e = if (exception is CachingTaskError) {
      exception
    } else {
      CachingTaskError(ErrorCode.CACHE_SOURCE_ERROR, exception.message ?: "An error occurred while caching.", exception)
    }
    eventsListener?.let {
      scope.launch(Dispatchers.Main) {
        it.onError(e)
      }
    }
  }
  private val superVisorJob = SupervisorJob()
  /**
   * The supervisor keeps one failing child, such as a failed license request, from cancelling the
   * other coroutines of this task.
   */
  val scope = CoroutineScope(Dispatchers.Main + superVisorJob + exceptionHandler)

  private var progressJob: Job? = null
  private var licenseJob: Job? = null
  lateinit var prepareJob: Deferred<Unit>
  private var formatWithDrmInitData: Format? = null

  /**
   * Reports `-1.0` while the download's content length is `C.LENGTH_UNSET` or no download exists
   * yet.
   */
  override val bytes: Double get() = download?.contentLength?.takeIf { it != C.LENGTH_UNSET.toLong() }?.toDouble() ?: -1.0
  override val bytesCached: Double get() = download?.bytesDownloaded?.toDouble() ?: 0.0
  /**
   * Reported as one span from zero, so 255 cached seconds become [0, 255].
   */
  override val cached: TimeRanges get() {
    val secondsCached = secondsCached
    if (secondsCached == 0.0) {
      return TimeRangeSet.empty()
    }
    return TimeRangeSet(listOf(TimeRangeSpan(0.0, secondsCached)))
  }
  /**
   * Media3 reports 0 to 100, so this becomes a fraction: 42.5 percent gives 0.425, and the unset
   * marker gives 0.0.
   */
  override val percentageCached: Double get() = download?.percentDownloaded?.takeIf { it != C.PERCENTAGE_UNSET.toFloat() }?.let { it / 100.0 } ?: 0.0
  /**
   * Example: a duration of 600 s and a fraction of 0.425 give 255 s; an unknown duration gives 0.
   */
  override val secondsCached: Double get() = if (duration.isFinite() && duration >= 0) percentageCached * duration else 0.0

  override fun init(id: String, source: SourceDescription, parameters: CachingParameters) {
    this.id = id
    this.source = source
    this.parameters = parameters
    // Only the first typed source is cached; an empty source list throws `IllegalStateException`.
    typedSource = checkNotNull(source.sources.firstOrNull())
    amount = CacheAmount.parse(parameters.amount)

    // Uses `async` so that later operations can `await` completion and receive its failure.
    prepareJob = scope.async {
      prepare()
    }
  }

  private suspend fun prepare() {
    downloadManager.ensureInitialized()
    val type = typedSource.type ?: SourceTypeUtil.guessSourceTypeFromUrl(typedSource.src)
    val mediaItem = MediaItem.Builder()
        .setUri(Uri.parse(typedSource.src))
        .setMimeType(type.asExoMimeType)
        .setMediaMetadata(
          MediaMetadata.Builder()
              .setExtras(MediaItemExtras(typedSource, source.textTracks).toBundle())
              .build()
        )
        .build()
    // Progressive sources pass a null media source to `DownloadHelper`; the other types need the
    // factory to parse their manifest.
    val mediaSource = if (SourceTypeUtil.isProgressiveSourceType(type)) {
      null
    } else {
      mediaSourceFactory.createMediaSource(mediaItem)
    }
    val trackSelectorParametersBuilder = DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS.buildUpon()
    val bandwidth = parameters.bandwidth.toLong()
    // Negative values and `Long.MAX_VALUE` leave bitrate unconstrained. Otherwise both bounds take
    // the same value, so a bandwidth of 1500000.0 pins the video bitrate to 1,500,000.
    if (bandwidth in 0 until Long.MAX_VALUE) {
      trackSelectorParametersBuilder.setMaxVideoBitrate(parameters.bandwidth.toLong().toInt())
      trackSelectorParametersBuilder.setMinVideoBitrate(parameters.bandwidth.toLong().toInt())
    }
    if (parameters.preferredTrackSelection.audioTrackSelection.isNotEmpty()) {
      trackSelectorParametersBuilder.setPreferredAudioLanguages(*parameters.preferredTrackSelection.audioTrackSelection)
    }
    if (parameters.preferredTrackSelection.textTrackSelection.isNotEmpty()) {
      trackSelectorParametersBuilder.setPreferredTextLanguages(*parameters.preferredTrackSelection.textTrackSelection)
    }
    val trackSelectorParameters = trackSelectorParametersBuilder.build()
    // Track selection is checked against the device's default renderers, so only tracks they can
    // handle are chosen.
    val renderers = DefaultRendererCapabilitiesList.Factory(DefaultRenderersFactory(context))
        .createRendererCapabilitiesList()

    val session = DownloadHelper(mediaItem, mediaSource, trackSelectorParameters, renderers)
    // The helper is released on every failure path. Connection errors become `SOURCE_INVALID`, and
    // anything else is rethrown to reach the exception handler.
    try {
      session.prepareAsync()
    } catch (e: IOException) {
      session.release()
      throw CachingTaskError(
        ErrorCode.SOURCE_INVALID,
        e.message ?: "Error while connecting to the source",
        e
      )
    } catch (e: Throwable) {
      session.release()
      throw e
    }
    // The HLS duration is in microseconds and the DASH duration in milliseconds; a DASH
    // `durationMs` of 600000 becomes 600.0 s, and `C.TIME_UNSET` yields null.
    val manifestDuration = when (val manifest = session.manifest) {
      is HlsManifest -> manifest.mediaPlaylist.durationUs.takeIf { it != C.TIME_UNSET }
          ?.toDuration(DurationUnit.MICROSECONDS)
      is DashManifest -> manifest.durationMs.takeIf { it != C.TIME_UNSET }
          ?.toDuration(DurationUnit.MILLISECONDS)
      else -> null
    }
    duration = manifestDuration?.toDouble(DurationUnit.SECONDS) ?: -1.0
    // The first format carrying DRM init data is kept for `cacheLicenseInternal`; null means there
    // is no license to fetch.
    formatWithDrmInitData = session.getFirstFormatWithDrmInitData()
    // The task id doubles as the download request id. An existing download is adopted as is, and
    // replaying it through `onDownloadChanged` sets `request` and the status without building a
    // new request.
    val download = downloadManager.getDownloadByRequestId(id)
    if (download != null) {
      downloadManager.addListener(this)
      session.release()
      onDownloadChanged(download, null)
      return
    }
    try {
      // The source description is serialized to JSON and stored as the request's custom data.
      val customMetaData = TheoGson.toJson(source).toByteArray()
      request = session.getDownloadRequest(id, customMetaData)
      downloadManager.addOrUpdateDownload(request!!)
    } finally {
      session.release()
    }
    // Registered only after the request was added, so no callback for this id arrives before
    // `request` is set.
    downloadManager.addListener(this)
  }

  override fun pause() {
    // Waits for preparation; if preparation left `request` null, `checkNotNull` fails and the
    // exception handler reports the error.
    scope.launch {
      prepareJob.await()
      downloadManager.ensureInitialized()
      downloadManager.pauseDownload(checkNotNull(request).id)
    }
  }

  /**
   * When a request exists, removal goes through the download manager and cleanup happens in
   * `onDownloadRemoved`; otherwise the task finishes right away with the same steps.
   */
  override fun removeAll() {
    prepareJob.cancel()
    licenseJob?.cancel()
    request?.let {
      scope.launch {
        downloadManager.ensureInitialized()
        downloadManager.removeDownload(it)
      }
    } ?: run {
      downloadManager.removeListener(this)
      eventsListener?.let {
        scope.launch(Dispatchers.Main) {
          it.onFinished()
        }
      }
      superVisorJob.complete()
      lastStatus = CachingTaskStatus.EVICTED
    }
  }

  override fun removeFiles() {
    scope.launch {
      prepareJob.await()
      downloadManager.ensureInitialized()
      downloadManager.removeDownloadedFiles(checkNotNull(request))
    }
  }

  override fun renew(drmConfiguration: DRMConfiguration?) {
    // Falls back to the source's own DRM configuration and marks the license request as a renewal.
    licenseFor(drmConfiguration ?: typedSource.drm, true)
  }

  override fun setEventsListener(eventsListener: SourceCacher.EventsListener) {
    this.eventsListener = eventsListener
  }

  override fun start() {
    scope.launch {
      prepareJob.await()
      downloadManager.ensureInitialized()
      // Resumes only while the requested amount is still missing, then checks for a persistent
      // license even when nothing is downloaded.
      if (!amount.isComplete(this@ExoSourceCacher)) {
        downloadManager.resumeDownload(checkNotNull(request).id)
      }
      licenseFor(typedSource.drm, false)
    }
  }

  override fun onDownloadChanged(download: Download, e: Exception?) {
    // The listener sees every download of the manager, so only callbacks whose request id matches
    // this task count.
    if (download.request.id == id) {
      this.download = download
      request = download.request
      updateProgressJob()
      // Queued and stopped downloads fall to the else branch, which reports DONE when the
      // requested amount is already cached and IDLE otherwise.
      val status = when (download.state) {
        Download.STATE_REMOVING -> CachingTaskStatus.IDLE
        Download.STATE_DOWNLOADING -> CachingTaskStatus.LOADING
        Download.STATE_COMPLETED -> CachingTaskStatus.DONE
        Download.STATE_FAILED -> CachingTaskStatus.ERROR
        Download.STATE_RESTARTING -> CachingTaskStatus.LOADING
        else -> if (amount.isComplete(this)) CachingTaskStatus.DONE else CachingTaskStatus.IDLE
      }
      // The QUEUED state is not forwarded to the listener.
      if (download.state != Download.STATE_QUEUED) {
        eventsListener?.let {
          scope.launch(Dispatchers.Main) {
            it.onStateChange(status)
          }
        }
      }
      // Emits a final progress event once on entering DONE, since the polling loop stops as soon
      // as the state leaves DOWNLOADING.
      if (status == CachingTaskStatus.DONE && lastStatus != CachingTaskStatus.DONE) {
        eventsListener?.let {
          scope.launch(Dispatchers.Main) {
            it.onProgress()
          }
        }
      }
      lastStatus = status
      // An error is reported alongside the state change, wrapped as `CACHE_SOURCE_ERROR`.
      if (e != null) {
        eventsListener?.let {
          val message = e.message ?: "An error occurred while caching."
          scope.launch(Dispatchers.Main) {
            it.onError(CachingTaskError(
              ErrorCode.CACHE_SOURCE_ERROR,
              message,
              e
            ))
          }
        }
      }
    }
  }

  override fun onDownloadRemoved(download: Download) {
    // Clears the download, stops polling, detaches from the manager and completes the supervisor,
    // so this task ends for good.
    if (download.request.id == id) {
      this.download = null
      updateProgressJob()
      downloadManager.removeListener(this)
      eventsListener?.let {
        scope.launch(Dispatchers.Main) {
          it.onFinished()
        }
      }
      superVisorJob.complete()
      lastStatus = CachingTaskStatus.EVICTED
    }
  }

  private fun licenseFor(drmConfiguration: DRMConfiguration?, forceLicense: Boolean) {
    // Only persistent Widevine licenses are cached. A call made while a license job is active is
    // dropped rather than queued.
    if (drmConfiguration != null && drmConfiguration.widevine?.licenseType == LicenseType.PERSISTENT) {
      if (licenseJob?.isActive != true) {
        licenseJob = scope.launch {
          cacheLicenseInternal(drmConfiguration, forceLicense)
        }
      }
    }
  }

  internal suspend fun cacheLicenseInternal(drmConfiguration: DRMConfiguration, isRenewal: Boolean): ByteArray? {
    // Returns null without events when preparation found no DRM format.
    val format = formatWithDrmInitData ?: return null
    val drmInitData = checkNotNull(format.drmInitData)
    if (!drmInitData.hasNonNullWidevineSchemaData()) {
      if (Logger.isTagEnabled("THEO_Cache")) {
        Log.w("THEO_Cache", "Cannot cache offline DRM license because no DRM init data found in manifest.")
        Logger.dispatchLog(Log.WARN, "THEO_Cache", "Cannot cache offline DRM license because no DRM init data found in manifest.")
      }
      return null
    }
    eventsListener?.let {
      scope.launch(Dispatchers.Main) {
        it.onLicenseRequestStarted()
      }
    }
    try {
      // The license download runs on IO and receives any key set id already stored for this task.
      val offlineLicenseKeySetId: ByteArray = withContext(Dispatchers.IO) {
        drmSessionManagerProvider.downloadOfflineLicense(drmConfiguration, format, getOfflineKeySetId())
      }
      val keyIds = drmInitData.getKeyIds(C.WIDEVINE_UUID)
      saveLicense(offlineLicenseKeySetId, keyIds)
      eventsListener?.let {
        scope.launch(Dispatchers.Main) {
          it.onLicenseRequestSucceeded(keyIds, isRenewal)
        }
      }
      return offlineLicenseKeySetId
    } catch (e: DrmSession.DrmSessionException) {
      eventsListener?.let {
        scope.launch(Dispatchers.Main) {
          it.onLicenseRequestFailed(e, isRenewal)
        }
      }
      return null
    } finally {
      eventsListener?.let {
        scope.launch(Dispatchers.Main) {
          it.onLicenseRequestFinished()
        }
      }
    }
  }

  internal val offlineKeySetId: ByteArray? get() = getOfflineKeySetId()

  // The key set id of the current request, else the first one stored for this task's DRM sessions.
  private fun getOfflineKeySetId(): ByteArray? {
    request?.keySetId?.let { return it }
    val instance = checkNotNull(CacheLicenseInternalContinuation.getInstance())
    for (uuid in instance.getTaskDrmData(id)) {
      instance.getOfflineKeySetId(uuid)?.let { return it }
    }
    return null
  }

  private fun saveLicense(offlineLicenseKeySetId: ByteArray, uuids: List<UUID>) {
    // The download is rewritten only when the key set id changed; the sessions are then stored
    // under the key ids and the task id.
    val request = checkNotNull(request)
    if (!request.keySetId.contentEquals(offlineLicenseKeySetId)) {
      this.request = request.copyWithKeySetId(offlineLicenseKeySetId)
      downloadManager.addOrUpdateDownload(this.request!!)
    }
    checkNotNull(CacheLicenseInternalContinuation.getInstance()).saveSessions(uuids, offlineLicenseKeySetId, id)
  }

  /**
   * Called on every download change and on removal, so exactly one polling loop runs while the
   * download is DOWNLOADING and none otherwise.
   */
  private fun updateProgressJob() {
    val shouldBeRunning = download?.state == Download.STATE_DOWNLOADING
    if ((progressJob?.isActive == true) != shouldBeRunning) {
      if (shouldBeRunning) {
        progressJob = scope.launch {
          // Samples every 100 ms and emits progress only when the byte count changes; starting at
          // 0 makes the first non-zero sample fire.
          var lastBytesDownloaded = 0L
          while (isActive) {
            val download = download
            if (download == null || download.state != Download.STATE_DOWNLOADING) {
              break
            }
            val newBytesDownloaded: Long = download.bytesDownloaded
            if (newBytesDownloaded != lastBytesDownloaded) {
              val eventsListener = eventsListener
              if (eventsListener != null) {
                scope.launch(Dispatchers.Main) {
                  eventsListener.onProgress()
                }
              }
              // Once `amount.isComplete` says enough is cached, the download is paused and the
              // loop ends.
              if (amount.isComplete(this@ExoSourceCacher)) {
                pause()
                break
              }
              lastBytesDownloaded = newBytesDownloaded
            }
            delay(100)
          }
        }
      } else {
        progressJob?.cancel()
        progressJob = null
      }
    }
  }

  private fun createMediaSourceFactory(dataSourceFactory: DataSource.Factory): MultiFormatMediaSourceFactory {
    return MultiFormatMediaSourceFactory(dataSourceFactory).apply {
      // The cache-specific load error policy governs how manifest and segment load errors are
      // handled during preparation.
      setLoadErrorHandlingPolicy(CacheLoadErrorPolicy())
    }
  }

  private fun createCacheDataSourceFactory(context: Context, network: HttpNetwork): DefaultDataSource.Factory {
    // Wraps the provider's cache data source factory so that `DefaultDataSource` can also serve
    // local URIs.
    return DefaultDataSource.Factory(context, DownloadCacheProvider.getCacheDataSourceFactory(context, network))
  }

  private fun createDrmSessionManagerProvider(network: HttpNetwork): DrmSessionManagerProvider {
    return DrmSessionManagerProvider(
        network,
        null,
        null,
        (ValsaFenGlobal.getSharedInstance(context) as ValsaFenGlobalImpl).contentProtectionIntegrationInitProvider
    )
  }

  object Factory : SourceCacherFactory {
    override val contentPlayerType: PlayerType = PlayerType.MEDIA_PLAYER

    /**
     * The choice depends only on the storage type; the source itself is not inspected.
     */
    override fun canCacheSource(source: SourceDescription, parameters: CachingParameters): Boolean {
      return parameters.storageType == CacheStorageType.MEDIA3
    }

    override fun createSourceCacher(context: Context, network: HttpNetwork): ExoSourceCacher = ExoSourceCacher(context, network)
  }

}

// Suspends until the download helper has prepared its media, failing with the preparation error.
private suspend fun DownloadHelper.prepareAsync(): Boolean = suspendCancellableCoroutine { continuation ->
  prepare(object : DownloadHelper.Callback {
    override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
      // Resumes with whether track information is available; the caller ignores this value.
      continuation.resume(tracksInfoAvailable)
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
      // The IOException is rethrown at the suspension point, where `prepare` maps it to
      // `SOURCE_INVALID`.
      continuation.resumeWithException(e)
    }
  })
}
