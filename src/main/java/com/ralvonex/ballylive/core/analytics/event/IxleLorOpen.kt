package com.ralvonex.ballylive.core.analytics.event

data class IxleLorOpen(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = PLATFORM
) : AnalyticsEvent {
    override val name = "IxleLor_Open"
    /**
     * Properties match IxleLorClose; only the event name tells the two apart.
     */
    override val properties = ixleLorProps(contentId, streamId, gameId, platform)
}
