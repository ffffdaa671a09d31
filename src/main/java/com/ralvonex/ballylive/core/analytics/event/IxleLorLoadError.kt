/*
 * Reports an IxleLor load failure using the shared IxleLor properties.
 */
package com.ralvonex.ballylive.core.analytics.event

data class IxleLorLoadError(
    val contentId: String,
    val streamId: String,
    val gameId: String,
    val platform: String = PLATFORM,
    val error: String? = null
) : AnalyticsEvent {
    override val name = "IxleLor_Load_Error"
    override val properties = buildMap<String, Any> {
        putAll(ixleLorProps(contentId, streamId, gameId, platform))
        // A null error leaves the key out entirely instead of storing null.
        if (error != null) put("error", error)
    }
}
