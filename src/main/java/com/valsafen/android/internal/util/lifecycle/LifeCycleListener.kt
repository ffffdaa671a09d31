package com.valsafen.android.internal.util.lifecycle

/**
 * Follows the host's lifecycle, as relayed by [LifeCycleManager].
 */
interface LifeCycleListener {
    fun onResume()

    fun onPause()

    fun onDestroy()
}
