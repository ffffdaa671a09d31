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
     * - [TileBackground] fills every program cell.
     * - [TileLiveBackground] highlights the currently airing program.
     */
    val Background = Color.Transparent
    val TileBackground = Color.Black.copy(alpha = 0.5f)
    val TileLiveBackground = Color.White.copy(alpha = 0.15f)
    val HeaderBackground = Color.Black.copy(alpha = 0.3f)
    val ChannelRailBackground = Color.Black.copy(alpha = 0.3f)
    val DividerColor = Color.White.copy(alpha = 0.1f)
    val CurrentTimeLine = ballyRed

    /**
     * 100 dp, the same as MinTileWidth and MaxFirstHourShrinkWidth (200 dp × 0.5).
     */
    val ChannelRailWidth = 100.dp
    val TimeHeaderHeight = 40.dp
    val ChannelRowHeight = 90.dp

    /** Width of the on-now column. */
    val OnNowColumnWidth = 200.dp
    /** Width of one time slot. */
    val TimeSlotWidth = 200.dp

    /** Minimum width of a tile. */
    val MinTileWidth = 100.dp

    /** Widest the first-hour shrink may reach: half a time slot. */
    val MaxFirstHourShrinkWidth = TimeSlotWidth * 0.5f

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
