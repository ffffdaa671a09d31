/*
 * Keeps the injected controllers and trackers for the app shell, and drives a blur overlay from
 * the authentication state. While the user is Unauthenticated, a start time is saved once through
 * the debug settings repository. A coroutine job then waits until that start plus the configured
 * timeout and sets showBlurOverlay to true. An Authenticated state cancels the job, hides the
 * overlay and clears the saved start. The timer reads the stored start back, so the remaining time
 * is measured from that start rather than from when the job launched.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.core.DeviceCapabilities
import com.ralvonex.ballylive.feature.data.preferences.DebugPreferences
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository
import com.ralvonex.ballylive.feature.ixlelor.IxleLorController
import com.ralvonex.ballylive.feature.ixlelor.IxleLorVideoScale
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationManager
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import com.ralvonex.ballylive.feature.presentation.player.WatchProgressTracker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class AppShellControllerHolderViewModel @Inject constructor(
    val controller: BackgroundValsaFenController,
    val watchProgressTracker: WatchProgressTracker,
    val notificationManager: AppNotificationManager,
    private val authRepository: AuthRepository,
    private val debugSettingsRepository: DebugSettingsRepository,
    ixleLorController: IxleLorController,
    deviceCapabilities: DeviceCapabilities
) : ViewModel() {

    val shouldReduceLoad: Boolean = deviceCapabilities.shouldReduceLoad

    val ixleLorVideoScale: StateFlow<IxleLorVideoScale> = ixleLorController.videoScale

    private val _showBlurOverlay = MutableStateFlow(false)
    val showBlurOverlay: StateFlow<Boolean> = _showBlurOverlay.asStateFlow()
    private var blurTimerJob: Job? = null

    /**
     * Started eagerly so that startBlurTimer can read .value directly. Until the repository emits,
     * the value is DebugPreferences.DEFAULT_BLUR_TIMEOUT_MIN.
     */
    private val blurTimeoutMin: StateFlow<Int> = debugSettingsRepository.blurTimeoutMin
        .stateIn(viewModelScope, SharingStarted.Eagerly, DebugPreferences.DEFAULT_BLUR_TIMEOUT_MIN)

    init {
        viewModelScope.launch {
            // distinctUntilChanged stops a repeated equal state from restarting the timer or
            // clearing the stored start again.
            authRepository.authState.distinctUntilChanged().collect { state ->
                Log.d("BLUR_DEBUG", "Auth state changed: $state")
                when (state) {
                    is AuthState.Unauthenticated -> {
                        // This must run before startBlurTimer, which reads blurTimerStartMs. A
                        // start of zero would put the end time far in the past and show the
                        // overlay at once.
                        ensureBlurTimerStartSaved()
                        startBlurTimer()
                    }
                    is AuthState.Authenticated -> {
                        // The job is cancelled first so that a pending delay cannot turn the
                        // overlay back on after it is hidden here.
                        blurTimerJob?.cancel()
                        blurTimerJob = null
                        _showBlurOverlay.value = false
                        debugSettingsRepository.clearBlurTimerStart()
                    }
                }
            }
        }
    }

    private suspend fun ensureBlurTimerStartSaved() {
        val current = debugSettingsRepository.blurTimerStartMs.first()
        // A nonzero value means a start is already stored, so a later unauthenticated state keeps
        // the original start instead of resetting the countdown.
        if (current != 0L) return
        debugSettingsRepository.setBlurTimerStartMs(System.currentTimeMillis())
    }

    // Shows the blur overlay once the timeout has passed since the saved start time.
    private fun startBlurTimer() {
        // Once the overlay is showing there is nothing left to wait for. Cancelling an existing
        // job before launching a new one keeps at most one timer running.
        if (_showBlurOverlay.value) return
        blurTimerJob?.cancel()
        blurTimerJob = viewModelScope.launch {
            val startMs = debugSettingsRepository.blurTimerStartMs.first()
            // For a timeout of 5, durationMs is 300000. With startMs 1000000 and now 1200000,
            // endMs is 1300000, remaining is 100000, and the overlay appears after 100 seconds.
            val durationMs = blurTimeoutMin.value * 60_000L
            val now = System.currentTimeMillis()
            val endMs = startMs + durationMs
            val remaining = endMs - now
            Log.d("BLUR_DEBUG", "startBlurTimer(): startMs=$startMs, timeoutMs=$durationMs, elapsed=${now - startMs}, remaining=$remaining")
            // A zero or negative remaining time means the deadline has already passed, so the
            // overlay is shown without delaying.
            if (remaining <= 0) {
                Log.d("BLUR_DEBUG", "Blur timer already expired. Showing overlay.")
                _showBlurOverlay.value = true
            } else {
                Log.d("BLUR_DEBUG", "Blur timer will fire in ${remaining}ms")
                delay(remaining)
                Log.d("BLUR_DEBUG", "Blur timer fired! Showing overlay.")
                _showBlurOverlay.value = true
            }
        }
    }
}
