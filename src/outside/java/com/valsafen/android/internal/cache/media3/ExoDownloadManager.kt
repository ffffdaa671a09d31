package com.valsafen.android.internal.cache.media3

import J2.A_2
import android.content.Context
import com.valsafen.android.internal.event.BaseEventDispatcher
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.media3.NetworkDataSource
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
 * instances; most public calls require d to be set.
 */
class ExoDownloadManager(
    context: Context,
    private val network: HttpNetwork,
    private val cache: u2.b_2,
    private val cacheKeyFactory: u2.i_2,
    internal val downloadIndex: A_2
) : BaseEventDispatcher<Any>(), J2.j_2 {

    interface Listener {
        fun onDownloadChanged(download: J2.b_2, finalException: Exception?)
        fun onDownloadRemoved(download: J2.b_2)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    /**
     * These six threads are shared by every downloader that ExoDownloaderFactory creates.
     */
    private val downloadExecutor: ExecutorService = Executors.newFixedThreadPool(6)

    private val job = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Created as a child of job, so cancelling job also cancels anyone waiting in
     * ensureInitialized.
     */
    private val initialized = CompletableDeferred<Boolean>(job)

    private val downloadManager: J2.l_2

    init {
        val dataSourceFactory = t2.m(
            context,
            NetworkDataSource.Factory(network)
        )
        val factory = u2.e_2().also { builder ->
            builder.a = cache
            builder.c = cacheKeyFactory
            builder.e = dataSourceFactory
        }

        downloadManager = J2.l_2(
            context,
            downloadIndex,
            ExoDownloaderFactory(factory, downloadExecutor)
        )
        // Stays in effect until b(false) in onInitialized, which runs only after terminal
        // downloads are merged into the map.
        downloadManager.b(true)
        downloadManager.b.add(this)
    }

    private val downloadByRequestId = mutableMapOf<String, J2.b_2>()
    /**
     * Requests removed only to be re-added. Their removal callback is swallowed, so the map entry
     * and listeners are untouched.
     */
    private val temporarilyRemovedDownloads = mutableSetOf<J2.p_2>()

    /**
     * Sends the new stop reason and updates the local copy right away, without waiting for a
     * callback. Unknown ids only send the message. An unchanged stop reason leaves the copy as is.
     */
    fun setStopReason(requestId: String, stopReason: Int) {
        // Every message sent in this class is preceded by this increment; keep them paired.
        downloadManager.c++
        downloadManager.a.obtainMessage(4, stopReason, 0, requestId).sendToTarget()
        downloadByRequestId[requestId]?.let { download ->
            if (download.f != stopReason) {
                val state = download.b
                downloadByRequestId[requestId] = J2.b_2(
                    download.a,
                    if (download.g != 0) 4 /* STATE_FAILED */ else {
                        if (stopReason != 0 /* STOP_REASON_NONE */) {
                            if (state == 0 /* STATE_QUEUED */ || state == 2 /* STATE_DOWNLOADING */) 1 /* STATE_STOPPED */ else state
                        } else {
                            if (state == 1 /* STATE_STOPPED */) 0 /* STATE_QUEUED */ else state
                        }
                    },
                    download.c,
                    download.d,
                    download.e,
                    stopReason,
                    download.g,
                    J2.m().also {
                        it.a = download.h.a
                        it.b = download.h.b
                    }
                )
            }
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun addOrUpdateDownload(request: J2.p_2) {
        check(downloadManager.d)
        // Keeps an existing stop reason. New requests get 1000, the value pauseDownload uses, so
        // they are added paused.
        val stopReason = downloadByRequestId[request.a]?.f ?: 1000
        downloadManager.c++
        downloadManager.a.obtainMessage(7, stopReason, 0, request).sendToTarget()
    }

    suspend fun ensureInitialized() {
        initialized.await()
    }

    fun getDownloadByRequestId(id: String): J2.b_2? {
        check(downloadManager.d)
        return downloadByRequestId.get(id)
    }

    override fun onDownloadChanged(
        downloadManager: J2.l_2,
        download: J2.b_2,
        e: Exception?
    ) {
        // A real change ends any pending temporary removal.
        temporarilyRemovedDownloads.remove(download.a)
        downloadByRequestId[download.a.a] = download
        notifyDownloadChanged(download, e)
    }

    override fun onDownloadRemoved(
        downloadManager: J2.l_2,
        download: J2.b_2
    ) {
        if (temporarilyRemovedDownloads.remove(download.a)) {
            // this temporary removal will add it again
            return
        }
        downloadByRequestId.remove(download.a.a)
        for (listener in listeners) {
            listener.onDownloadRemoved(download)
        }
    }

    override fun onDownloadsPausedChanged(
        downloadManager: J2.l_2,
        downloadsPaused: Boolean
    ) {
        // Do nothing. Pausing is handled through stop reasons.
    }

    override fun onIdle(downloadManager: J2.l_2) {
        // Do nothing.
    }

    override fun onInitialized(downloadManager: J2.l_2) {
        check(downloadManager.d)

        downloadManager.h.forEach { download ->
            downloadByRequestId[download.a.a] = download

            // Queued or running downloads are paused on start, so they only run again after
            // resumeDownload.
            if (download.b == 0 /*STATE_QUEUED*/ || download.b == 2 /*STATE_DOWNLOADING*/) {
                pauseDownload(download.a.a)
            }
        }
        scope.launch {
            // Loaded on Dispatchers.IO and awaited, so the main thread is not blocked.
            val terminalDownloads = scope.async(Dispatchers.IO) {
                LoadTerminalDownloads(this@ExoDownloadManager)()
            }.await()

            terminalDownloads.forEach { download ->
                downloadByRequestId[download.a.a] = download
            }

            downloadManager.b(false)

            // Completed before listeners are notified, so callers of ensureInitialized already see
            // the full map.
            initialized.complete(true)

            downloadByRequestId.forEach {
                notifyDownloadChanged(it.value, null)
            }
        }
    }

    override fun onRequirementsStateChanged(
        downloadManager: J2.l_2,
        requirements: K2.a_2,
        notMetRequirements: Int
    ) {
        // Only logged. Downloads are not paused here.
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
        downloadManager: J2.l_2,
        waitingForRequirements: Boolean
    ) {
        // Do nothing
    }

    fun pauseDownload(requestId: String) {
        check(downloadManager.d)
        setStopReason(requestId, 1000)
    }

    fun removeDownload(request: J2.p_2) {
        check(downloadManager.d)
        // Cleared first so this removal reaches listeners and drops the map entry.
        temporarilyRemovedDownloads.remove(request)
        downloadManager.c++
        downloadManager.a.obtainMessage(8, request.a).sendToTarget()
    }

    fun removeDownloadedFiles(request: J2.p_2) {
        check(downloadManager.d)
        // Marked before the messages are sent. The removal then keeps the entry, and the request
        // is re-added paused (1000) with its files gone.
        temporarilyRemovedDownloads.add(request)
        downloadManager.c++
        downloadManager.a.obtainMessage(8, request.a).sendToTarget()
        downloadManager.c++
        downloadManager.a.obtainMessage(7, 1000, 0, request).sendToTarget()
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun resumeDownload(requestId: String) {
        check(downloadManager.d)
        setStopReason(requestId, 0 /*STOP_REASON_NONE*/ )
    }

    private fun notifyDownloadChanged(download: J2.b_2, finalException: Exception?) {
        for (listener in listeners) {
            listener.onDownloadChanged(download, finalException)
        }
    }
}
