package app.analytics.events

/**
 * Fired when the video player is launched.
 *
 * @property launchLocation Where the player was launched from.
 */
data class VideoPlayerLaunched(
    val launchLocation: String,
) : AnalyticsEvent {
    override val name: String = "Video Player Launched"

    /**
     * Key uses snake_case, while the event name uses spaced title case.
     */
    override val properties: Map<String, Any?> =
        mapOf(
            "launch_location" to launchLocation,
        )
}
