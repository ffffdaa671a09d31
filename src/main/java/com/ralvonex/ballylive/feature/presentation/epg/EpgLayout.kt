package com.ralvonex.ballylive.feature.presentation.epg

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ralvonex.ballylive.ui.theme.ballyRed

/**
 * Shared EPG sizes and colours; fills are transparent or translucent, so whatever lies behind the
 * grid stays visible.
 */
object EpgLayout {
    /**
     * Fill colours of the EPG: translucent black and white at varying opacities.
     *
     * - [tileBackground] fills every program cell.
     * - [tileLiveBackground] highlights the currently airing program.
     */
    val background = Color.Transparent
    val tileBackground = Color.Black.copy(alpha = 0.5f)
    val tileLiveBackground = Color.White.copy(alpha = 0.15f)
    val headerBackground = Color.Black.copy(alpha = 0.3f)
    val channelRailBackground = Color.Black.copy(alpha = 0.3f)
    val dividerColor = Color.White.copy(alpha = 0.1f)
    val currentTimeLine = ballyRed

    /**
     * 100 dp, the same as minTileWidth and maxFirstHourShrinkWidth (200 dp × 0.5).
     */
    val channelRailWidth = 100.dp
    val timeHeaderHeight = 40.dp
    val channelRowHeight = 90.dp

    /** Width of the on-now column. */
    val onNowColumnWidth = 200.dp
    /** Width of one time slot. */
    val timeSlotWidth = 200.dp

    /** Minimum width of a tile. */
    val minTileWidth = 100.dp

    /** Widest the first-hour shrink may reach: half a time slot. */
    val maxFirstHourShrinkWidth = timeSlotWidth * 0.5f

    /** One hour in milliseconds. */
    const val HourMillis = 3_600_000L

    /**
     * 30 minutes; an hour minus the full shrink cap of 30 minutes equals exactly this.
     */
    const val MinFirstHourMillis = 30 * 60_000L

    /** Upper bound of [EpgLayoutEngine.firstHourShrinkMillis]. */
    const val MaxFirstHourShrinkMillis = 30 * 60_000L

    /** Step in which [EpgLayoutEngine.firstHourShrinkMillis] grows. */
    const val FirstHourShrinkStepMillis = 10 * 60_000L
}
