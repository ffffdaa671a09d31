/*
 * Swaps the source around a cast session: starting asks the integration for the source for the
 * chromecast device type, and stopping asks for the integration's own device type.
 */
package com.valsafen.android.internal.player

import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.source.SourceDescription

class TheoLiveChromecastCallback(private val integration: TheoLiveIntegrationImpl) : ChromecastConnectionCallback {
    override suspend fun onStartAsync(description: SourceDescription): SourceDescription? {
        return integration.getSourceForDeviceType("chromecast")
    }

    override suspend fun onStopAsync(description: SourceDescription): SourceDescription? {
        return integration.getSourceForDeviceType(integration.deviceType)
    }
}
