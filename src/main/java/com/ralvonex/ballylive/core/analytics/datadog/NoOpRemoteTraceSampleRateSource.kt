/*
 * Remote sample-rate source that never supplies a value, so the provider keeps its local rates.
 */
package com.ralvonex.ballylive.core.analytics.datadog

import javax.inject.Inject

class NoOpRemoteTraceSampleRateSource @Inject constructor() : RemoteTraceSampleRateSource {
    override suspend fun fetch(): Float? = null
}
