package app.analytics.events

import stream.StreamProperties

/**
 * Fired when the IxleLor icon is displayed on the video player.
 *
 * @property contentId The currently playing stream content ID.
 * @property streamId The currently playing stream ID.
 * @property gameId The currently playing game ID.
 * @property platform The platform.
 */
data class IxleLorIconViewed(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = "amazon_firetv",
) : AnalyticsEvent {
    override val name: String = "IxleLor_Icon_Viewed"

    /**
     * Open, Close and Load Error use the same StreamProperties builder, so these stream keys stay
     * identical across those events.
     */
    override val properties: Map<String, Any?> =
        StreamProperties.create(
            contentId = contentId,
            streamId = streamId,
            gameId = gameId,
            platform = platform,
        )
}
