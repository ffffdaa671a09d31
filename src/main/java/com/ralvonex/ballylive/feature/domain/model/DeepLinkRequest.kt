package com.ralvonex.ballylive.feature.domain.model

/**
 * What a deep link asks the app to open.
 */
sealed class DeepLinkRequest {
    /**
     * ContentTarget case keyed only by channelUuid; same uuid means equal instances.
     */
    data class Channel(val channelUuid: String) : DeepLinkRequest()

    /**
     * ContentTarget case keyed only by programId; same id means equal instances.
     */
    data class Program(val programId: String) : DeepLinkRequest()
}
