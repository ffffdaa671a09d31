/*
 * Logs and reports failures in the thumbnail adapter's coroutines. The adapter builds its scope
 * with this handler, so an uncaught exception from a launched update job arrives here. It is
 * logged only when the tag is enabled.
 */
package com.valsafen.android.internal.track

import android.util.Log
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.internal.util.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The [CoroutineExceptionHandler] implementation for [ExoThumbnailTrackAdapter].
 */
internal class ThumbnailExceptionHandler(
        private val adapter: ExoThumbnailTrackAdapter
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Logger2.isTagEnabled("THEO_Media3")) {
            val logMessage = "Error while parsing thumbnails: $exception"
            Log.e("THEO_Media3", logMessage, exception)
            Logger2.dispatchLog(Log.ERROR, "THEO_Media3", logMessage)
        }
        // Runs whether or not logging is enabled, so the thumbnail track always ends up in the
        // ERROR ready state.
        adapter.track.setReadyState(TextTrackReadyState.ERROR)
    }
}
