/*
 * Wraps media3's DownloadManager, keeping the latest snapshot of each download in a map keyed by
 * request id and forwarding changes to registered listeners. The constructor creates the media3
 * manager already paused. onInitialized copies the current downloads into the map, pauses the
 * active ones by stop reason, loads terminal downloads on an IO thread, then resumes the manager,
 * completes the initialized deferred and reports every entry. Individual downloads are paused with
 * stop reason 1000 and resumed with 0, and setStopReason also patches the map right away.
 * removeDownloadedFiles removes and then re-adds a request, and a set of temporarily removed
 * requests keeps that round trip from being reported as a removal.
 */
package com.valsafen.android.internal.cache.media3

import android.content.Context
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadProgress
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.WritableDownloadIndex
import androidx.media3.exoplayer.scheduler.Requirements
import com.valsafen.android.internal.event.BaseEventDispatcher
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.media3.HttpDataSourceFactory
import com.valsafen.android.internal.util.Logger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Keeps a request-id map of the latest download snapshots and forwards changes to Listener
 * instances; most public calls require the media3 manager to be initialized.
 */
class ExoDownloadManager(
    context: Context,
    private val network: HttpNetwork,
    private val cache: Cache,
    private val cacheKeyFactory: CacheKeyFactory,
    internal val downloadIndex: WritableDownloadIndex
) : BaseEventDispatcher<Any>(), DownloadManager.Listener {

    interface Listener {
        fun onDownloadChanged(download: Download, finalException: Exception?)
        fun onDownloadRemoved(download: Download)
    }

    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop is
     * iterating.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    /**
     * These six threads are shared by every downloader that DownloaderFactory creates.
     */
    private val downloadExecutor: ExecutorService = Executors.newFixedThreadPool(6)

    private val job = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * The deferred is a child of the supervisor job, so cancelling the job would also cancel
     * callers waiting in ensureInitialized.
     */
    private val initialized = CompletableDeferred<Boolean>(job)

    private val downloadManager: DownloadManager

    init {
        // DefaultDataSource sends http(s) reads to the network factory and also handles local
        // schemes such as file and asset.
        val dataSourceFactory = DefaultDataSource.Factory(
            context,
            HttpDataSourceFactory(network)
        )
        // Downloaded bytes go into the shared cache under keys from the shared key factory,
        // matching what the provider's playback factory reads.
        val factory = CacheDataSource.Factory()
            .setCache(cache)
            .setCacheKeyFactory(cacheKeyFactory)
            .setUpstreamDataSourceFactory(dataSourceFactory)

        // The downloader factory runs every downloader on the six-thread executor.
        downloadManager = DownloadManager(
            context,
            downloadIndex,
            DownloaderFactory(factory, downloadExecutor)
        )
        // Stays in effect until resumeDownloads in onInitialized, which runs only after terminal
        // downloads are merged into the map.
        downloadManager.pauseDownloads()
        downloadManager.addListener(this)
    }

    /**
     * Holds the latest known Download for each request id. Public reads check that media3 is
     * initialized.
     */
    private val downloadByRequestId = mutableMapOf<String, Download>()
    /**
     * Requests that are removed only so they can be added again. Their next onDownloadRemoved is
     * swallowed, and the next onDownloadChanged clears them.
     */
    private val temporarilyRemovedDownloads = mutableSetOf<DownloadRequest>()

    /**
     * Sends the stop reason to media3 and also rebuilds the mapped snapshot at once, so readers
     * see the new state without waiting for a callback. A failed download stays failed, a nonzero
     * reason turns queued or downloading into stopped, and reason 0 turns stopped back into
     * queued. For example, a downloading entry (state 2) given 1000 becomes state 1 with stop
     * reason 1000.
     */
    fun setStopReason(requestId: String, stopReason: Int) {
        downloadManager.setStopReason(requestId, stopReason)
        downloadByRequestId[requestId]?.let { download ->
            if (download.stopReason != stopReason) {
                val state = download.state
                downloadByRequestId[requestId] = Download(
                    download.request,
                    if (download.failureReason != 0) 4 /* STATE_FAILED */ else {
                        if (stopReason != 0 /* STOP_REASON_NONE */) {
                            if (state == 0 /* STATE_QUEUED */ || state == 2 /* STATE_DOWNLOADING */) 1 /* STATE_STOPPED */ else state
                        } else {
                            if (state == 1 /* STATE_STOPPED */) 0 /* STATE_QUEUED */ else state
                        }
                    },
                    download.startTimeMs,
                    download.updateTimeMs,
                    download.contentLength,
                    stopReason,
                    download.failureReason,
                    DownloadProgress().also {
                        it.bytesDownloaded = download.bytesDownloaded
                        it.percentDownloaded = download.percentDownloaded
                    }
                )
            }
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * A request that is already known keeps its stop reason, so an update does not pause or resume
     * it. An unknown request gets 1000, the same reason pauseDownload uses, so it waits until
     * resumeDownload.
     */
    fun addOrUpdateDownload(request: DownloadRequest) {
        check(downloadManager.isInitialized)
        val stopReason = downloadByRequestId[request.id]?.stopReason ?: 1000
        downloadManager.addDownload(request, stopReason)
    }

    /**
     * Suspends until onInitialized has merged the terminal downloads and resumed the manager.
     */
    suspend fun ensureInitialized() {
        initialized.await()
    }

    fun getDownloadByRequestId(id: String): Download? {
        check(downloadManager.isInitialized)
        return downloadByRequestId.get(id)
    }

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        e: Exception?
    ) {
        // Any change for a request ends a pending temporary removal, so a later real removal is
        // reported.
        temporarilyRemovedDownloads.remove(download.request)
        downloadByRequestId[download.request.id] = download
        notifyDownloadChanged(download, e)
    }

    override fun onDownloadRemoved(
        downloadManager: DownloadManager,
        download: Download
    ) {
        // A removal started by removeDownloadedFiles is taken out of the set and not reported. The
        // map entry stays until the re-added download's change replaces it.
        if (temporarilyRemovedDownloads.remove(download.request)) {
            // this temporary removal will add it again
            return
        }
        downloadByRequestId.remove(download.request.id)
        for (listener in listeners) {
            listener.onDownloadRemoved(download)
        }
    }

    override fun onDownloadsPausedChanged(
        downloadManager: DownloadManager,
        downloadsPaused: Boolean
    ) {
        // Do nothing. Pausing is handled through stop reasons.
    }

    override fun onIdle(downloadManager: DownloadManager) {
        // Do nothing.
    }

    /**
     * Order matters here. Active downloads get the pause reason before the manager is resumed, so
     * none of them starts on its own. Terminal downloads are merged before initialized completes,
     * so callers of ensureInitialized see a full map.
     */
    override fun onInitialized(downloadManager: DownloadManager) {
        check(downloadManager.isInitialized)

        downloadManager.currentDownloads.forEach { download ->
            downloadByRequestId[download.request.id] = download

            if (download.state == 0 /*STATE_QUEUED*/ || download.state == 2 /*STATE_DOWNLOADING*/) {
                pauseDownload(download.request.id)
            }
        }
        scope.launch {
            // The load runs on the IO dispatcher, and the result is awaited back on the main
            // dispatcher before the map is touched.
            val terminalDownloads = scope.async(Dispatchers.IO) {
                LoadTerminalDownloads(this@ExoDownloadManager)()
            }.await()

            terminalDownloads.forEach { download ->
                downloadByRequestId[download.request.id] = download
            }

            downloadManager.resumeDownloads()

            initialized.complete(true)

            // Every entry is reported once with no exception, including entries that earlier
            // callbacks already reported.
            downloadByRequestId.forEach {
                notifyDownloadChanged(it.value, null)
            }
        }
    }

    override fun onRequirementsStateChanged(
        downloadManager: DownloadManager,
        requirements: Requirements,
        notMetRequirements: Int
    ) {
        // notMetRequirements is a bit set of Requirements flags, and zero means every requirement
        // is met, so only a nonzero value is logged.
        if (notMetRequirements != 0) {
            if (Logger.isTagEnabled("THEO_Cache")) {
                Logger.dispatchLog(
                    2,
                    "THEO_Cache",
                    "Caching paused because of requirements that are not met: $notMetRequirements"
                )
            }
        }
    }

    override fun onWaitingForRequirementsChanged(
        downloadManager: DownloadManager,
        waitingForRequirements: Boolean
    ) {
        // Do nothing
    }

    fun pauseDownload(requestId: String) {
        check(downloadManager.isInitialized)
        setStopReason(requestId, 1000)
    }

    fun removeDownload(request: DownloadRequest) {
        check(downloadManager.isInitialized)
        // Clearing the request from the temporary set first means its removal callback reaches the
        // listeners.
        temporarilyRemovedDownloads.remove(request)
        downloadManager.removeDownload(request.id)
    }

    /**
     * Deletes the cached data but keeps the entry. The request is marked as temporary, removed,
     * and then re-added with stop reason 1000, so it comes back paused and listeners see a change
     * rather than a removal.
     */
    fun removeDownloadedFiles(request: DownloadRequest) {
        check(downloadManager.isInitialized)
        temporarilyRemovedDownloads.add(request)
        downloadManager.removeDownload(request.id)
        downloadManager.addDownload(request, 1000)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun resumeDownload(requestId: String) {
        check(downloadManager.isInitialized)
        // With stop reason 0, media3 can queue the download again, and the mapped entry moves from
        // stopped to queued.
        setStopReason(requestId, 0 /*STOP_REASON_NONE*/ )
    }

    private fun notifyDownloadChanged(download: Download, finalException: Exception?) {
        for (listener in listeners) {
            listener.onDownloadChanged(download, finalException)
        }
    }
}
