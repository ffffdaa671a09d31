package app.player2

import app.content.ContentItem
import callback.NoArgCallback

/**
 * Pending playback request holder.
 */
internal data class PendingPlaybackRequest(
    val url: String,
    val adConfig: PlayerHelpers,
    val contentItem: ContentItem?,
    val onStopCallback: NoArgCallback?,
    val startFromBeginning: Boolean,
    val resumeSecondsBehindLive: Double?,
    val resumePositionSec: Double?,
)
