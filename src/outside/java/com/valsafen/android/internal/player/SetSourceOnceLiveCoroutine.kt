/*
 * Suspends until the channel is available, asks the endpoint selector to choose a live endpoint
 * from it, and routes each of the four selection results to its own handler.
 */
package com.valsafen.android.internal.player

import com.valsafen.android.internal.theolive.utils.ChannelEntry

/**
 * Waits for the channel and hands over to the handler that matches the selected endpoint.
 */
internal suspend fun TheoLiveIntegrationImpl.setSourceOnceLiveCoroutine(entry: ChannelEntry) {
    val selector = endpointSelector
    val channel = entry.await()
    // Read after the await, so these reflect the integration's state when the channel arrived; the
    // selector was taken before.
    val currentSource = currentSource
    val currentEndpoint = currentEndpoint
    when (val selection = selector.selectLiveEndpoint(channel, currentSource, currentEndpoint)) {
        is EndpointSelectionResult.Online -> {
            handleChannelOnline(selection.endpoint, entry)
        }
        is EndpointSelectionResult.Offline -> {
            handleChannelOffline(entry)
        }
        is EndpointSelectionResult.Error -> {
            onContentError(selection.exception)
        }
        is EndpointSelectionResult.NotFound -> {
            handleLiveChannelNotFound(selection.exception)
        }
    }
}
