package com.ralvonex.ballylive.core.analytics.datadog

/**
 * The provider ignores both a thrown failure and a null result.
 */
interface RemoteTraceSampleRateSource {
    /** Returns the remote sample rate, or null if no remote value is available. */
    suspend fun fetch(): Float?
}
