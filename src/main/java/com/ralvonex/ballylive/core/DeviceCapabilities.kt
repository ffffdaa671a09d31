/*
 * Decides whether the app should reduce its load, which happens only when the platform check and
 * the low-RAM check both pass. The injected singleton fixes the platform flag at construction and
 * runs the RAM check lazily on first read. The companion functions recompute both for callers that
 * have no injected instance.
 */
package com.ralvonex.ballylive.core

import android.app.ActivityManager
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeviceCapabilities @Inject constructor(
    @ApplicationContext context: Context,
) {
    val isFireTv: Boolean = isFireTvPlatform()

    val isLowRamDevice: Boolean by lazy { isLowRamDevice(context) }

    val shouldReduceLoad: Boolean get() = isFireTv && isLowRamDevice

    companion object {
        private const val LOW_RAM_THRESHOLD_BYTES = 1_288_490_188L

        fun isFireTvPlatform(): Boolean = true

        fun shouldReduceLoad(context: Context): Boolean =
            isFireTvPlatform() && isLowRamDevice(context)

        fun isLowRamDevice(context: Context): Boolean {
            // A missing service, or one that is not an ActivityManager, yields false instead of
            // throwing.
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return false
            if (am.isLowRamDevice) return true
            val info = ActivityManager.MemoryInfo()
            am.getMemoryInfo(info)
            // Reached only when the system low-RAM flag is false; total memory exactly equal to
            // the byte threshold does not count as low-RAM.
            return info.totalMem < LOW_RAM_THRESHOLD_BYTES
        }
    }
}
