package app.analytics.events

import stream.StreamProperties

/**
 * Fired when IxleLor overlay is opened.
 *
 * @property contentId The currently playing stream content ID.
 * @property streamId The currently playing stream ID.
 * @property gameId The currently playing game ID.
 * @property platform The platform.
 */
data class IxleLorOpen(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = "amazon_firetv",
) : AnalyticsEvent {
    override val name: String = "IxleLor_Open"

    /**
     * Uses the same StreamProperties builder as the other IxleLor events, so open and close carry
     * matching stream keys.
     */
    override val properties: Map<String, Any?> =
        StreamProperties.create(
            contentId = contentId,
            streamId = streamId,
            gameId = gameId,
            platform = platform,
        )
}
