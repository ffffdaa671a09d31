package com.ralvonex.ballylive.core.analytics.event

/**
 * Emitted when the full-screen video player is launched.
 *
 * @property launchLocation Where the player was launched from
 */
data class VideoPlayerLaunched(
    val launchLocation: String,
) : AnalyticsEvent {
    override val name = "Video Player Launched"
    /**
     * Any string is accepted here; LaunchLocation holds the values meant for this key.
     */
    override val properties = mapOf("launch_location" to launchLocation)
}
