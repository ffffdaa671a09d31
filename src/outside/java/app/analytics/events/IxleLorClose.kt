package app.analytics.events

import stream.StreamProperties

/**
 * Fired when IxleLor overlay is closed.
 *
 * @property contentId The currently playing stream content ID.
 * @property streamId The currently playing stream ID.
 * @property gameId The currently playing game ID.
 * @property platform The platform.
 */
data class IxleLorClose(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = "amazon_firetv",
) : AnalyticsEvent {
    /**
     * The underscored name style is shared by every IxleLor event, unlike the spaced names
     * elsewhere.
     */
    override val name: String = "IxleLor_Close"

    /**
     * Built by StreamProperties, which the other IxleLor events also use.
     */
    override val properties: Map<String, Any?> =
        StreamProperties.create(
            contentId = contentId,
            streamId = streamId,
            gameId = gameId,
            platform = platform,
        )
}
