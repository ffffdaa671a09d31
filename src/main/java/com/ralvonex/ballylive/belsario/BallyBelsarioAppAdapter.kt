package com.ralvonex.ballylive.belsario

import android.util.Log
import tv.belsario.screen.api.adapter.BelsarioAppAdapter
import tv.belsario.screen.api.messages.VideoInfo

/**
 * The app's [BelsarioAppAdapter]: a video a phone starts on the TV becomes a deeplink through the
 * ready app's [BallyBelsarioDeeplinkManager]. A video that arrives before the app is ready waits
 * and goes out when it becomes ready.
 */
class BallyBelsarioAppAdapter(
    private val appLifecycleAdapter: BelsarioAppLifecycleAdapter,
) : BelsarioAppAdapter(), BelsarioAppLifecycleAdapter.AppLifecycleListener {

    companion object {
        private const val TAG = "BallyBelsarioAppAdapter"
    }

    private var pendingVideo: Pair<VideoInfo, Long>? = null

    init {
        appLifecycleAdapter.addAppLifecycleListener(this)
    }

    override fun onStart(videoInfo: VideoInfo, info: Long) {
        super.onStart(videoInfo, info)
        val model = appLifecycleAdapter.appReadyModel
        if (model != null) {
            model.deeplinkManager.deeplinkVideo(videoInfo, info)
        } else {
            Log.i(TAG, "App not ready, keeping ${videoInfo.getGUID()} for later")
            pendingVideo = videoInfo to info
        }
    }

    override fun onAppReady(appReadyModel: AppReadyModel) {
        val (videoInfo, positionMs) = pendingVideo ?: return
        pendingVideo = null
        appReadyModel.deeplinkManager.deeplinkVideo(videoInfo, positionMs)
    }

    override fun onAppUnReady() {
        Log.i(TAG, "App no longer ready")
    }
}
