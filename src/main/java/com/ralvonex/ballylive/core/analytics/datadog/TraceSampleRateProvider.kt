/*
 * Holds a Datadog trace sample rate clamped to 0–100, which readers poll with current(). At
 * construction it launches two IO coroutines on its own scope. One applies a single remote fetch
 * and the other applies each debug-preference value as it arrives. Both write the same field, so
 * the last write wins and the rate may change after early reads.
 */
package com.ralvonex.ballylive.core.analytics.datadog

import com.ralvonex.ballylive.feature.data.preferences.DebugPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Exposes the current Datadog trace sample rate (0–100). Starts at
 * [DEFAULT_RATE] and is updated from the [RemoteTraceSampleRateSource] and
 * from [DebugPreferences.traceSampleRate].
 */
@Singleton
class TraceSampleRateProvider @Inject constructor(
    debugPreferences: DebugPreferences,
    remoteSource: RemoteTraceSampleRateSource,
) {
    /**
     * Volatile so that writes from IO threads are visible to current() on other threads.
     */
    @Volatile
    private var rate: Float = DEFAULT_RATE.coerceIn(0f, MAX_RATE)

    init {
        // SupervisorJob keeps a failure in one coroutine from cancelling the other.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // A null result or an exception leaves the rate unchanged; a fetched 150 is stored as 100.
        scope.launch {
            // Failures from the remote source are ignored.
            runCatching { remoteSource.fetch() }
                .getOrNull()
                ?.let { setRate(it) }
        }
        scope.launch {
            // Collects for the singleton's lifetime because the scope is never cancelled; an
            // override of -5 becomes 0.
            debugPreferences.traceSampleRate.collect { override ->
                rate = override.toFloat().coerceIn(0f, MAX_RATE)
            }
        }
    }

    fun current(): Float = rate

    fun setRate(newRate: Float) {
        rate = newRate.coerceIn(0f, MAX_RATE)
    }

    private companion object {
        const val DEFAULT_RATE = 20f
        const val MAX_RATE = 100f
    }
}
