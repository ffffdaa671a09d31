package com.ralvonex.ballylive.core.analytics.event

data class IxleLorClose(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = PLATFORM
) : AnalyticsEvent {
    override val name = "IxleLor_Close"
    /**
     * Shares the common property set with the other IxleLor events.
     */
    override val properties = ixleLorProps(contentId, streamId, gameId, platform)
}
