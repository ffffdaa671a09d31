package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.ui.unit.dp

/**
 * Shared constants and helpers for the ValsaFen overlay.
 */

/** Live-edge "Jump to Live" button reveal threshold (8s, hysteresis). */
internal const val LIVE_EDGE_SHOW_THRESHOLD_SEC = 8.0

/** Live-edge "Jump to Live" button hide threshold (3s, hysteresis). */
internal const val LIVE_EDGE_HIDE_THRESHOLD_SEC = 3.0

/** D-pad quick-tap seek amount. */
internal const val QUICK_TAP_SEEK_SEC = 30.0

/** Scrubber thumb diameter. */
internal val PlayerScrubberThumbSize = 20.dp

/** Hold-the-arrow trigger threshold. */
internal const val SCRUB_HOLD_TRIGGER_MS: Long = 1_200L

/** Scrub timer tick interval. */
internal const val SCRUB_TICK_MS: Long = 50L

/** Player action icon size; callers add padding separately. */
internal val PlayerActionIconSize = 30.dp

/** Max scrub multiplier. */
internal const val SCRUB_MAX_MULTIPLIER: Int = 16

/** Total top-icon slots. */
internal const val TOP_ICON_SLOT_COUNT = 5

/** Slot indices in the top-icon set. */
internal const val IDX_REWIND = 0
internal const val IDX_JUMP_TO_LIVE = 1
internal const val IDX_CHAT = 2
internal const val IDX_IXLELOR = 3
/**
 * Every index must be below TOP_ICON_SLOT_COUNT. nextVisibleSlot scans only 0 until that count, so
 * a larger index is never reached by LEFT or RIGHT.
 */
internal const val IDX_FAVORITES = 4

/** Hold-to-scrub speed in seconds per second. Matrix: 2x/4x/8x/16x -> 60/120/240/480, otherwise 0. */
internal fun scrubSecPerSec(multiplier: Int): Double = when (multiplier) {
    // Each supported multiplier gives 30 s per second per step: 2 × 30 = 60, 16 × 30 = 480. Any
    // other value, including 1, yields 0.0, so the scrub does not move.
    2 -> 60.0
    4 -> 120.0
    8 -> 240.0
    16 -> 480.0
    else -> 0.0
}
