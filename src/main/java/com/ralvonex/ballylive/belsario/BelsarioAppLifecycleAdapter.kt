package com.ralvonex.ballylive.belsario

/**
 * Contract for tracking whether the host app is ready to handle Belsario deeplinks, and whether
 * a video is currently playing. Listeners are told when the app becomes ready or unready.
 */
interface BelsarioAppLifecycleAdapter {
    interface AppLifecycleListener {
        fun onAppReady(appReadyModel: AppReadyModel)

        fun onAppUnReady()
    }

    val isAppReady: Boolean

    val appReadyModel: AppReadyModel?

    var isVideoPlaying: Boolean

    fun addAppLifecycleListener(appLifecycleListener: AppLifecycleListener)

    /**
     * Supplies the activity and deeplink manager used to route incoming Belsario video payloads.
     */
    fun setAppReady(appReadyModel: AppReadyModel)

    /**
     * Counterpart of setAppReady; listeners are told through onAppUnReady.
     */
    fun clearAppReady()
}
