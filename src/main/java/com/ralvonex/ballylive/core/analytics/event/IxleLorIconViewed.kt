/*
 * Reports that the IxleLor icon was shown, with properties from the same ixleLorProps call the
 * other IxleLor events use.
 */
package com.ralvonex.ballylive.core.analytics.event

data class IxleLorIconViewed(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = PLATFORM
) : AnalyticsEvent {
    override val name = "IxleLor_Icon_Viewed"
    override val properties = ixleLorProps(contentId, streamId, gameId, platform)
}
