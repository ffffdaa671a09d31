/*
 * Exposes debug settings to the domain layer by forwarding each observable value and each write to
 * an injected DebugPreferences, adding no logic of its own. Reads come out as Flows and writes go
 * through suspend setters, so callers must be in a coroutine to change a value.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.preferences.DebugPreferences
import com.ralvonex.ballylive.feature.domain.repository.DebugSettingsRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * The Singleton scope gives one shared instance per injection graph, so every consumer collects
 * the same Flow references.
 */
@Singleton
class DebugSettingsRepositoryImpl @Inject constructor(
    private val debugPreferences: DebugPreferences,
) : DebugSettingsRepository {

    /**
     * These initializers read the DebugPreferences properties once, at construction, and keep
     * those Flow objects for the repository's lifetime.
     */
    override val hubAutoHideDelaySec: Flow<Int> = debugPreferences.hubAutoHideDelaySec
    override val isUserLoggedIn: Flow<Boolean> = debugPreferences.isUserLoggedIn
    override val blurTimeoutMin: Flow<Int> = debugPreferences.blurTimeoutMin
    override val blurTimerStartMs: Flow<Long> = debugPreferences.blurTimerStartMs
    override val analyticsEnabled: Flow<Boolean> = debugPreferences.analyticsEnabled
    override val traceSampleRate: Flow<Int> = debugPreferences.traceSampleRate

    /**
     * No validation or clamping happens here, so a value such as -5 seconds reaches
     * DebugPreferences unchanged.
     */
    override suspend fun setHubAutoHideDelaySec(seconds: Int) = debugPreferences.setHubAutoHideDelaySec(seconds)
    override suspend fun setIsUserLoggedIn(isLoggedIn: Boolean) = debugPreferences.setIsUserLoggedIn(isLoggedIn)
    override suspend fun setBlurTimeoutMin(minutes: Int) = debugPreferences.setBlurTimeoutMin(minutes)
    override suspend fun setBlurTimerStartMs(ms: Long) = debugPreferences.setBlurTimerStartMs(ms)
    /**
     * Clearing goes through its own DebugPreferences call rather than setBlurTimerStartMs with a
     * chosen value.
     */
    override suspend fun clearBlurTimerStart() = debugPreferences.clearBlurTimerStart()
    override suspend fun setAnalyticsEnabled(enabled: Boolean) = debugPreferences.setAnalyticsEnabled(enabled)
    override suspend fun setTraceSampleRate(rate: Int) = debugPreferences.setTraceSampleRate(rate)
}
