package com.ralvonex.ballylive.feature.domain.repository

import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for debug settings.
 */
interface DebugSettingsRepository {
    /** Blur timeout in minutes. */
    val blurTimeoutMin: Flow<Int>

    /** Analytics enabled flag. */
    val analyticsEnabled: Flow<Boolean>

    /** Blur timer start timestamp (epoch ms). */
    val blurTimerStartMs: Flow<Long>

    /** User login state. */
    val isUserLoggedIn: Flow<Boolean>

    /** Hub Panel auto-hide delay in seconds. */
    val hubAutoHideDelaySec: Flow<Int>

    /**
     * Ooyala SDK trace sample rate in Hz.
     */
    val traceSampleRate: Flow<Int>

    /**
     * Minutes, the same unit blurTimeoutMin emits.
     */
    suspend fun setBlurTimeoutMin(minutes: Int)
    suspend fun setAnalyticsEnabled(enabled: Boolean)
    /**
     * Epoch milliseconds, read back through blurTimerStartMs. clearBlurTimerStart resets it
     * instead of writing a value.
     */
    suspend fun setBlurTimerStartMs(ms: Long)
    suspend fun clearBlurTimerStart()
    suspend fun setIsUserLoggedIn(isLoggedIn: Boolean)
    suspend fun setHubAutoHideDelaySec(seconds: Int)
    /**
     * Hz, matching traceSampleRate.
     */
    suspend fun setTraceSampleRate(rate: Int)
}
