/*
 * Small composables that draw the status badges and labels on a TV content card, plus two private
 * helpers for the time text and the level icon. Every badge scales its base size by sizeFactor,
 * while its padding stays fixed in dp. UpcomingTimeBadge and MilbLevelBadge rely on the helpers:
 * formatUpcomingTime makes the label text, and getMilbLevelIcon either returns a drawable or makes
 * the badge draw nothing. No state is shared; each composable reads resources or composition
 * locals when it composes.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily

/**
 * Badge showing the formatted upcoming start time.
 */
@Composable
fun UpcomingTimeBadge(
    startTime: Long,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    // The label is worked out against the current clock on each composition, so it moves from
    // "Tomorrow …" to the bare time only when the card recomposes.
    val text = formatUpcomingTime(startTime)

    Text(
        text = text,
        color = Color.White,
        fontSize = (11 * sizeFactor).sp,
        fontFamily = ringsideNarrowFontFamily,
        fontWeight = FontWeight.Medium,
        modifier = modifier.padding(8.dp),
    )
}

/**
 * Game number label.
 */
@Composable
fun GameNumberLabel(
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    Text(
        text = stringResource(R.string.game_number_label),
        color = Color.White,
        fontSize = (11 * sizeFactor).sp,
        fontFamily = ringsideNarrowFontFamily,
        fontWeight = FontWeight.Medium,
        modifier = modifier.padding(8.dp),
    )
}

/**
 * MiLB level badge; shows nothing when the level has no icon.
 */
@Composable
fun MilbLevelBadge(
    level: String,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    // The early return emits no node at all. For example, " high-a " is trimmed and uppercased to
    // "HIGH-A" and gets an icon, while an unknown value such as "AAAA" maps to null, so the card
    // shows nothing.
    val iconRes = getMilbLevelIcon(level) ?: return
    val painter = painterResource(iconRes)

    // Only the height is fixed, so ContentScale.Fit sets the width from the drawable's aspect
    // ratio.
    Image(
        painter = painter,
        contentDescription = "Level $level",
        modifier = modifier
            .padding(8.dp)
            .height((12 * sizeFactor).dp),
        contentScale = ContentScale.Fit,
    )
}

/**
 * "LIVE" badge.
 */
@Composable
fun LiveBadge(
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    val painter = painterResource(R.drawable.live_badge)

    // Both sides are fixed, so at sizeFactor 1 the drawable is fitted into a 32 by 12 dp box using
    // Image's default scaling.
    Image(
        painter = painter,
        contentDescription = stringResource(R.string.live),
        modifier = modifier
            .padding(8.dp)
            .width((32 * sizeFactor).dp)
            .height((12 * sizeFactor).dp),
    )
}

/**
 * "On Now" badge.
 */
@Composable
fun OnNowBadge(
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painterResource(R.drawable.ic_on_now),
        contentDescription = "On Now",
        modifier = modifier
            .padding(start = 8.dp, top = 6.dp)
            .width((50 * sizeFactor).dp)
            .height((15 * sizeFactor).dp),
    )
}

/**
 * "Final" badge.
 */
@Composable
fun FinalBadge(
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    // FillHeight scales the drawable so it spans the full 13 * sizeFactor dp height.
    Image(
        painter = painterResource(R.drawable.ic_final),
        contentDescription = "Final",
        modifier = modifier
            .padding(8.dp)
            .height((13 * sizeFactor).dp),
        contentScale = ContentScale.FillHeight,
    )
}

/**
 * Saved-video badge; fully opaque when focused, slightly faded otherwise.
 */
@Composable
fun SavedBadge(
    sizeFactor: Float,
    isFocused: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // A null contentDescription keeps accessibility services from announcing this badge; unfocused
    // cards draw it at 0.87 alpha.
    Image(
        painter = painterResource(R.drawable.ic_saved_video),
        contentDescription = null,
        modifier = modifier
            .padding(start = 4.dp, bottom = 5.dp)
            .width((40 * sizeFactor).dp)
            .height((16 * sizeFactor).dp),
        contentScale = ContentScale.Fit,
        alpha = if (isFocused) 1f else 0.87f,
    )
}

/**
 * White channel logo badge loaded from [url].
 */
@Composable
fun ChannelWhiteLogoBadge(
    url: String,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // The base dp sizes are kept as Floats so one value drives both the request and the layout; at
    // sizeFactor 1.5 the badge is 48 by 18 dp.
    val badgeWidth = 32 * sizeFactor
    val badgeHeight = 12 * sizeFactor
    val context = LocalContext.current
    // The size is given to Coil in pixels so the image is decoded near its display size. At
    // density 2.0, 32 dp rounds to 64 px.
    val request = ImageRequest.Builder(context)
        .data(url)
        .crossfade(true)
        .size(
            width = density.run { badgeWidth.dp.roundToPx() },
            height = density.run { badgeHeight.dp.roundToPx() },
        )
        .build()

    AsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier
            .padding(8.dp)
            .width(badgeWidth.dp)
            .height(badgeHeight.dp),
        contentScale = ContentScale.Fit,
    )
}

/**
 * Upcoming start time as shown on a card: "h:mm a" for today, "Tomorrow h:mm a" for tomorrow and
 * "EEE MMM d, h:mm a" further out, in the device's time zone.
 */
private fun formatUpcomingTime(startTime: Long): String {
    // Calendar.getInstance uses the device's default time zone, so the day comparisons follow
    // local days.
    val start = java.util.Calendar.getInstance().apply { timeInMillis = startTime }
    val today = java.util.Calendar.getInstance()
    // Adding to DAY_OF_YEAR rolls the year over, and sameDay checks YEAR too, so a start just
    // after midnight on New Year's Day still counts as tomorrow.
    val tomorrow = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, 1) }
    fun sameDay(a: java.util.Calendar, b: java.util.Calendar) =
        a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR) &&
            a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR)
    // Locale.US keeps the AM/PM marker and the English day and month names the same on any device
    // locale; 14:05 today becomes "2:05 PM".
    val time = java.text.SimpleDateFormat("h:mm a", java.util.Locale.US).format(java.util.Date(startTime))
    // Any start that is not today or tomorrow, including one in the past, falls through to the
    // weekday, month and day prefix.
    return when {
        sameDay(start, today) -> time
        sameDay(start, tomorrow) -> "Tomorrow $time"
        else -> java.text.SimpleDateFormat("EEE MMM d", java.util.Locale.US).format(java.util.Date(startTime)) + ", " + time
    }
}

/** The MiLB badge icon for a known level (AAA down to rookie ball), or null for any other level. */
private fun getMilbLevelIcon(level: String): Int? =
    when (level.trim().uppercase()) {
        "AAA", "AA", "A+", "HIGH-A", "A", "SINGLE-A", "LOW-A", "ROK", "ROOKIE" -> R.drawable.ic_milb_active
        else -> null
    }
