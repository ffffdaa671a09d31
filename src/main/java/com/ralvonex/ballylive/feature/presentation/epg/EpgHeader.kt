/*
 * Draws the header strip of a program guide grid: a fixed date cell and a time axis that scrolls
 * sideways. DateHeaderCell picks between the text "TODAY" and a formatted date, using
 * isSameLocalDay to compare the window start with the device clock. TimeAxisHeader lays out an
 * on-now cell first, then one TimeSlotCell per slot. Each TimeSlotCell draws its own left grid
 * line and label. The caller owns the ScrollState, so the scroll position is kept outside this
 * code.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.ballyGrey
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date cell showing the day of the window start time.
 */
@Composable
fun DateHeaderCell(
    windowStartTime: Long,
    modifier: Modifier = Modifier
) {
    // Remembered with no key, so one formatter is built per composition and reused. The pattern
    // gives abbreviated day and month names plus the day number, which are uppercased below.
    val dateFormat = remember {
        SimpleDateFormat("EEE MMM d", Locale.US)
    }

    // Check if window start time is today: show "TODAY" instead of date
    val dateText = remember(windowStartTime) {
        // Recomputed only when windowStartTime changes, and the clock is read at that moment. If
        // the day rolls over while the window stays the same, the label is not refreshed.
        if (isSameLocalDay(windowStartTime, System.currentTimeMillis())) {
            "TODAY"
        } else {
            dateFormat.format(Date(windowStartTime)).uppercase(Locale.US)
        }
    }

    Box(
        modifier = modifier
            .fillMaxHeight()
            .background(EpgLayout.channelRailBackground)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = dateText,
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily
        )
    }
}

@Composable
fun TimeAxisHeader(
    timeSlots: List<EpgTimeSlot>,
    slotWidth: Dp,
    horizontalScrollState: ScrollState,
    currentTimeMillis: Long = System.currentTimeMillis(),
    onNowLabelOffset: Dp = 0.dp,
    modifier: Modifier = Modifier
) {
    // Also remembered with no key. The pattern gives 12-hour time with an AM/PM marker, for
    // example 3:05 PM.
    val timeFormat = remember {
        SimpleDateFormat("h:mm a", Locale.US)
    }

    // Label for the current time
    val currentTimeLabel = remember(currentTimeMillis) {
        // When the caller omits currentTimeMillis, the default expression is evaluated again on
        // every recomposition. The key then changes each time, so the label follows the clock at
        // each recomposition.
        timeFormat.format(Date(currentTimeMillis))
    }

    Box(
        modifier = modifier
            .fillMaxHeight()
            .background(EpgLayout.headerBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // The scroll modifier sits on the outer Row, so the on-now cell scrolls together with the
        // slot cells instead of staying pinned.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .horizontalScroll(horizontalScrollState),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // With no slots, six placeholder cells are shown: index 0 gives 3 + 0 + 1 = 4, so
                // the labels run from 4:00 PM to 9:00 PM.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Current time cell (highlighted in white)
                    TimeSlotCell(
                        label = currentTimeLabel,
                        isOnNow = true,
                        width = EpgLayout.onNowColumnWidth,
                        contentStartOffset = onNowLabelOffset
                    )

                    // Time slot cells
                    if (timeSlots.isEmpty()) {
                        // Show placeholder time slots when empty
                        repeat(6) { index ->
                            TimeSlotCell(
                                label = "${3 + index + 1}:00 PM",
                                isOnNow = false,
                                width = slotWidth
                            )
                        }
                    } else {
                        // Cells are placed in list order, all with the same width. Slot i
                        // therefore starts at onNowColumnWidth + i * slotWidth.
                        timeSlots.forEach { slot ->
                            TimeSlotCell(
                                label = slot.label,
                                isOnNow = false,
                                width = slotWidth
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun TimeSlotCell(
    label: String,
    isOnNow: Boolean,
    width: Dp,
    modifier: Modifier = Modifier,
    contentStartOffset: Dp = 0.dp
) {
    // Width and full height are set before drawBehind, so the grid line spans the whole cell. The
    // two paddings come after the drawing, so they shift only the label: the line stays at x = 0,
    // and the text starts contentStartOffset + 12dp in.
    Row(
        modifier = modifier
            .width(width)
            .fillMaxHeight()
            .drawBehind {
                // Grid line: from 30% of the height down to the bottom
                val lineEndY = size.height
                // For a 40dp-tall cell, the line runs from 12dp down to 40dp, leaving the top 30%
                // clear.
                val lineStartY = size.height * 0.30f
                drawLine(
                    color = EpgLayout.dividerColor,
                    start = Offset(0f, lineStartY),
                    end = Offset(0f, lineEndY),
                    strokeWidth = 1.dp.toPx()
                )
            }
            .padding(start = contentStartOffset)
            .padding(start = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the on-now cell uses white text; slot cells use ballyGrey.
        Text(
            text = label,
            color = if (isOnNow) Color.White else ballyGrey,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily
        )
    }
}

/**
 * Calendar.getInstance uses the default time zone, so "same day" means the device's local day.
 * Year and day-of-year are both compared, because day-of-year alone would also match the same date
 * in a different year.
 */
private fun isSameLocalDay(millisA: Long, millisB: Long): Boolean {
    val calendarA = Calendar.getInstance().apply { timeInMillis = millisA }
    val calendarB = Calendar.getInstance().apply { timeInMillis = millisB }
    return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
        calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR)
}
