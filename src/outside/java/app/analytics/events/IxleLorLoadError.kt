package app.analytics.events

import stream.StreamProperties

/**
 * Fired when IxleLor fails to load.
 *
 * @property contentId The currently playing stream content ID.
 * @property streamId The currently playing stream ID.
 * @property gameId The currently playing game ID.
 * @property platform The platform.
 * @property error Optional error.
 */
data class IxleLorLoadError(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = "amazon_firetv",
    val error: String?,
) : AnalyticsEvent {
    override val name: String = "IxleLor_Load_Error"

    override val properties: Map<String, Any?> =
        buildMap {
            // Stream keys go in first, and the optional error is added on top of them.
            putAll(
                StreamProperties.create(
                    contentId = contentId,
                    streamId = streamId,
                    gameId = gameId,
                    platform = platform,
                ),
            )
            // A null error leaves the key out rather than sending it with a null value.
            error?.let { put("error", it) }
        }
}
