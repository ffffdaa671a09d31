/*
 * Clears a Surface through SurfaceUtil. If that reports failure, it retries once on the main
 * thread 50 ms later and ignores the retry's result.
 */
package com.valsafen.android.internal.view

import android.os.Handler
import android.os.Looper
import android.view.Surface

internal class SurfaceCleaner(
    private val surfaceUtil: SurfaceUtil = SurfaceUtil(),
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
) {
    fun clean(surface: Surface) {
        if (!surfaceUtil.clear(surface)) {
            mainThreadHandler.postDelayed({ surfaceUtil.clear(surface) }, 50)
        }
    }
}
