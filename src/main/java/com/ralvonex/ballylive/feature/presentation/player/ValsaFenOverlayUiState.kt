package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ContentItem

/**
 * Only the first five fields are required; the rest default to false or null, so callers may omit
 * them. Times are in seconds.
 */
data class ValsaFenOverlayUiState(
    val title: String,
    val isLoading: Boolean,
    val isPlaying: Boolean,
    val currentTimeSec: Double,
    val durationSec: Double,
    /** True when the player has a DVR window to seek into. */
    val hasDvrWindow: Boolean = false,
    /** Live-edge fraction (0..1), if available. */
    val liveEdgeFraction: Float? = null,
    val content: ContentItem? = null,
    /** True when the current user is logged in. */
    val isAuthenticated: Boolean = false,
    /** True when the live stream has no known end time. */
    val isLiveNoEndTime: Boolean = false,
    /** Total program duration in seconds. Null when unknown. */
    val programDurationSec: Double? = null,
)
