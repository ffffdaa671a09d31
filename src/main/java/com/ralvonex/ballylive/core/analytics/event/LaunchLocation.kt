/*
 * Holds fixed string values for the launch_location property that VideoPlayerLaunched sends with
 * its event.
 */
package com.ralvonex.ballylive.core.analytics.event

/**
 * Launch location values for [VideoPlayerLaunched].
 */
object LaunchLocation {
    const val HOME = "home"
    const val DETAILS_OVERLAY = "details_overlay"
    const val DEEP_LINK = "deep_link"
    const val MILB_ZONE = "milb_zone"
    const val VIDEO_PLAYER = "video_player"
}
