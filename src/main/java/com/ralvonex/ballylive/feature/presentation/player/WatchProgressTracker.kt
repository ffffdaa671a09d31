package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.data.di.ApplicationScope
import android.os.Looper
import android.util.Log
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.playback.LiveTimeline
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.usecase.ReportProgramWatchUseCase
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tracks per-program watch progress and reports it as an offset in seconds
 * on the program's timeline — see [LiveTimeline] for the conversion.
 *
 * [updateCachedOffset] keeps the last known offset fresh so that
 * [stopTracking] can still report a meaningful value after the player has
 * already been reset.
 */
@Singleton
class WatchProgressTracker @Inject constructor(
    private val reportProgramWatch: ReportProgramWatchUseCase,
    private val authRepository: AuthRepository,
    private val bgController: BackgroundValsaFenController,
    @ApplicationScope private val appScope: CoroutineScope,
) {
    companion object {
        private const val TAG = "WatchProgressTracker"
        private const val RESUME_TAG = "RESUME_SEEK"
        private const val HEARTBEAT_INTERVAL_MS = 60_000L
    }

    private var trackedProgramId: String? = null
    private var trackedItem: ContentItem? = null
    private var lastKnownOffset: Int? = null
    private var heartbeatJob: Job? = null

    /**
     * Start tracking [programId] immediately on content load.
     *
     * Sends an initial heartbeat right away, then a heartbeat with the current
     * offset every [HEARTBEAT_INTERVAL_MS] while the user is authenticated.
     */
    fun startTracking(programId: String, contentItem: ContentItem) {
        // A repeat call for the program already tracked is a no-op, so the running heartbeat is
        // neither restarted nor doubled.
        if (programId == trackedProgramId) return

        Log.d(RESUME_TAG, "startTracking: new=$programId old=$trackedProgramId isChannel=${contentItem.isChannel}")

        // Stop tracking the previous program, sending its final progress.
        if (trackedProgramId != null) {
            // This must run before trackedItem is overwritten, because the final offset is
            // computed from the old item.
            stopTracking()
        }

        trackedProgramId = programId
        trackedItem = contentItem
        // This resets the cache so that a reset player can never fall back to the previous
        // program's offset.
        lastKnownOffset = null

        heartbeatJob = appScope.launch {
            // If the user is signed out at this moment, no heartbeat is ever sent for this
            // program, even after a later sign-in.
            if (!isAuthenticated()) return@launch

            // Initial heartbeat immediately.
            try { reportProgramWatch(programId) } catch (_: Throwable) {}
            Log.d(TAG, "startTracking: initial heartbeat for $programId")

            // Periodic heartbeats with fresh offset from the player.
            while (true) {
                delay(HEARTBEAT_INTERVAL_MS)
                // A signed-out tick is skipped but the loop keeps going, so heartbeats resume once
                // the user is authenticated again.
                if (!isAuthenticated()) continue
                // The player is read on the main thread, and the read also refreshes
                // lastKnownOffset as a side effect.
                val offset = withContext(Dispatchers.Main) {
                    computeOffsetSeconds(caller = "heartbeat")
                }
                try { reportProgramWatch(programId, offset) } catch (_: Throwable) {}
                Log.d(TAG, "heartbeat: programId=$programId offsetSeconds=$offset")
            }
        }
    }

    /**
     * Stop tracking and send final progress. If the player has already been
     * reset (duration and position both zero), the cached offset is sent
     * instead of the fresh one.
     */
    fun stopTracking() {
        val programId = trackedProgramId ?: return
        heartbeatJob?.cancel()
        heartbeatJob = null

        // This is computed before trackedItem is cleared. While the player is alive, the same call
        // also refreshes lastKnownOffset.
        val freshOffset = computeOffsetSeconds(caller = "stopTracking")
        val playerStale = bgController.durationSec == 0.0 && bgController.currentTimeSec == 0.0
        // For example, if the player reports 0.0 for both duration and position and the cache
        // holds 1200, then 1200 is sent instead of the fresh value.
        val offset = if (playerStale && lastKnownOffset != null) {
            Log.d(RESUME_TAG, "stopTracking: player already switched (dvr=0 pos=0), using cached offset=$lastKnownOffset instead of fresh=$freshOffset")
            lastKnownOffset!!
        } else {
            freshOffset
        }

        Log.d(RESUME_TAG, "stopTracking: programId=$programId offset=$offset (will send to backend)")

        // State is cleared synchronously, before the async send, so a following startTracking sees
        // no tracked program and does not call stopTracking again.
        trackedProgramId = null
        trackedItem = null
        lastKnownOffset = null

        appScope.launch {
            // Once started, the final send runs to completion even if the calling coroutine is
            // cancelled.
            withContext(NonCancellable) {
                if (isAuthenticated()) {
                    try {
                        reportProgramWatch(programId, offset)
                    } catch (_: Throwable) {}
                    Log.d(RESUME_TAG, "stopTracking: SENT final progress for $programId offsetSeconds=$offset")
                }
            }
        }
    }

    /**
     * Refresh the cached offset hint without firing a heartbeat.
     *
     * The latest value sits in [lastKnownOffset] and is used by [stopTracking]
     * when the player has already been reset.
     */
    fun updateCachedOffset() {
        if (trackedProgramId == null) return
        // The result is discarded because this call only serves to refresh lastKnownOffset.
        computeOffsetSeconds(caller = "seekUpdate")
    }

    /**
     * Send the current offset to the backend immediately.
     */
    fun saveProgressNow() {
        val programId = trackedProgramId ?: return
        val offset = computeOffsetSeconds(caller = "saveProgressNow")

        Log.d(RESUME_TAG, "saveProgressNow: programId=$programId offset=$offset (will send to backend)")

        appScope.launch {
            withContext(NonCancellable) {
                if (isAuthenticated()) {
                    try {
                        reportProgramWatch(programId, offset)
                    } catch (_: Throwable) {}
                    Log.d(RESUME_TAG, "saveProgressNow: SENT $programId offsetSeconds=$offset")
                }
            }
        }
    }

    /**
     * Stop tracking and report finished.
     * Uses appScope so the request survives scope cancellation.
     */
    fun reportFinished(programId: String) {
        // No offset is sent here, and because tracking is cleared, a later stopTracking returns
        // early.
        heartbeatJob?.cancel()
        heartbeatJob = null
        trackedProgramId = null
        trackedItem = null

        appScope.launch {
            withContext(NonCancellable) {
                if (isAuthenticated()) {
                    try { reportProgramWatch.reportFinished(programId) } catch (_: Throwable) {}
                    Log.d(TAG, "reportFinished: $programId")
                }
            }
        }
    }

    /**
     * Compute the per-program timeline offset for the currently tracked
     * content from the player's duration and current position.
     */
    private fun computeOffsetSeconds(caller: String = "unknown"): Int {
        val item = trackedItem
        val dvrWindowSec = bgController.durationSec
        val currentTimeSec = bgController.currentTimeSec
        val isMain = Looper.myLooper() == Looper.getMainLooper()

        val result = LiveTimeline.offsetSeconds(item, System.currentTimeMillis(), dvrWindowSec, currentTimeSec)

        Log.d(RESUME_TAG, "computeOffset[$caller]: thread=${if (isMain) "MAIN" else "BG"} programId=$trackedProgramId isChannel=${item?.isChannel} dvrWindowSec=$dvrWindowSec currentTimeSec=$currentTimeSec FINAL offset=$result")

        // Only cache the offset once the player reports a non-zero value; an
        // all-zero player means it has been reset, and caching that would
        // overwrite the last real position.
        val isPlayerAlive = dvrWindowSec > 0.0 || currentTimeSec > 0.0
        // Both values at 0.0 means the player has been reset, so the cache keeps the last real
        // offset.
        if (isPlayerAlive) {
            lastKnownOffset = result
        }

        return result
    }

    private suspend fun isAuthenticated(): Boolean =
        authRepository.authState.first() is AuthState.Authenticated
}
