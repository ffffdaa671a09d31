/*
 * Both setters change appReadyModel before notifying, so a listener that reads appReadyModel or
 * isAppReady in its callback sees the new state.
 */
package com.ralvonex.ballylive.belsario

import android.util.Log

/**
 * Keeps whether the app is ready for Belsario deeplinks (the [AppReadyModel] of the foreground
 * activity) and tells the registered listeners when that changes.
 */
class BallyBelsarioAppLifecycleAdapter : BelsarioAppLifecycleAdapter {

    companion object {
        private const val TAG = "BallyBelsarioAppLifecycleAdapter"
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    private val listeners = mutableListOf<BelsarioAppLifecycleAdapter.AppLifecycleListener>()

    override var appReadyModel: AppReadyModel? = null
        private set

    override val isAppReady: Boolean
        get() = appReadyModel != null

    override var isVideoPlaying: Boolean = false

    override fun addAppLifecycleListener(appLifecycleListener: BelsarioAppLifecycleAdapter.AppLifecycleListener) {
        listeners.add(appLifecycleListener)
    }

    override fun setAppReady(appReadyModel: AppReadyModel) {
        Log.i(TAG, "setAppReady activity=${appReadyModel.activity}")
        this.appReadyModel = appReadyModel
        // Loops over a copy, so a listener added during a callback cannot break the loop;
        // listeners are told even when the model is unchanged.
        listeners.toList().forEach { it.onAppReady(appReadyModel) }
    }

    override fun clearAppReady() {
        Log.i(TAG, "clearAppReady")
        appReadyModel = null
        listeners.toList().forEach { it.onAppUnReady() }
    }
}
