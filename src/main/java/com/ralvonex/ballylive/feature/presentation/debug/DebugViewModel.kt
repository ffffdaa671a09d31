/*
 * Exposes each debug setting from DebugSettingsRepository as a StateFlow for the screen, and each
 * setter writes back through a coroutine in viewModelScope. Each StateFlow shows its fixed initial
 * value until the repository emits, and it keeps collecting for five seconds after the last
 * subscriber leaves. The analytics toggle also forwards the new value to MixpanelManager.
 */
package com.ralvonex.ballylive.feature.presentation.debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import com.ralvonex.ballylive.feature.data.preferences.DebugPreferences
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for Debug settings screen.
 */
@HiltViewModel
class DebugViewModel @Inject constructor(
    private val debugSettingsRepository: DebugSettingsRepository,
    private val mixpanelManager: MixpanelManager
) : ViewModel() {

    // ── Hub auto-hide delay ───────────────────────────────────────────
    val hubAutoHideDelaySec: StateFlow<Int> =
        debugSettingsRepository.hubAutoHideDelaySec.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = 16
        )

    /**
     * The stored value is not range-checked here; hubAutoHideDelaySec updates only when the
     * repository flow emits the saved value.
     */
    fun setHubAutoHideDelay(seconds: Int) {
        viewModelScope.launch {
            debugSettingsRepository.setHubAutoHideDelaySec(seconds)
        }
    }

    // ── Blur video timeout ──────────────────────────────────────────
    val blurTimeoutMin: StateFlow<Int> =
        debugSettingsRepository.blurTimeoutMin.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = 60
        )

    fun setBlurTimeoutMin(minutes: Int) {
        viewModelScope.launch {
            debugSettingsRepository.setBlurTimeoutMin(minutes)
        }
    }

    // ── Analytics tracking ──────────────────────────────────────────
    val analyticsEnabled: StateFlow<Boolean> =
        debugSettingsRepository.analyticsEnabled.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = true
        )

    fun toggleAnalyticsEnabled() {
        viewModelScope.launch {
            // Flips the cached StateFlow value, so before the first repository emission this reads
            // the initial true and writes false.
            val newValue = !analyticsEnabled.value
            debugSettingsRepository.setAnalyticsEnabled(newValue)
            // The same value goes to the repository first and then to mixpanelManager, keeping
            // both in step.
            mixpanelManager.setAnalyticsEnabled(newValue)
        }
    }

    // ── Trace sample rate ────────────────────────────────────────────
    val traceSampleRate: StateFlow<Int> =
        debugSettingsRepository.traceSampleRate.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = DebugPreferences.DEFAULT_TRACE_SAMPLE_RATE
        )

    fun setTraceSampleRate(rate: Int) {
        viewModelScope.launch {
            // Clamps to the 0–100 range, so 150 is stored as 100 and -5 as 0.
            debugSettingsRepository.setTraceSampleRate(rate.coerceIn(0, 100))
        }
    }
}
