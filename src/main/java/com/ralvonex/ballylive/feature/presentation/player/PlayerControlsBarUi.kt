/*
 * Draws the player's bottom controls bar: a custom-drawn scrub track with a play/pause thumb,
 * floating timing labels above the thumb, and a badge to the right. PlayerControlsBarUi turns the
 * overlay state, the scrub state and any pending seek into a 0..1 progress value and keeps it in a
 * remembered sliderPosition. That position feeds TheoSliderWithThumbUi, which draws the track
 * itself and lays a transparent Material Slider on top to take drags. Drag changes come back
 * through onDrag into sliderPosition, and the end of a drag turns the fraction into seconds for
 * onSeekTo. A LaunchedEffect copies fresh progress into sliderPosition only while no drag is
 * running. ScrubTimingLabels and ScrubberBadge read the same position to place the clock, the
 * scrub speed and the live dot.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.activeColorPlayer
import com.ralvonex.ballylive.ui.theme.ballyInactiveColorPlayer
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.thumbColorPlayer
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * Badge text for live content with no end time; in every other case the badge shows a formatted
 * length or nothing.
 */
private const val LIVE_BADGE_TEXT = "LIVE"

/**
 * Works out the thumb fraction, the elapsed clock and the badge text from the incoming state, then
 * lays out the slider column and the optional badge in one row. A duration that is null, NaN,
 * infinite or not above zero collapses to 0. That blocks seeking on drag end, hides the timing
 * labels and leaves the natural progress at 0.
 */
@Composable
fun PlayerControlsBarUi(
    uiState: ValsaFenOverlayUiState,
    scrubState: ScrubBarState,
    quickTapHintSign: Int,
    pendingSeekTargetSec: Double?,
    isControlsBarFocused: Boolean,
    modifier: Modifier = Modifier,
    onTogglePlayPause: () -> Unit,
    onSeekTo: (Double) -> Unit,
    /** Seek via slider is allowed only when true. */
    seekEnabled: Boolean = true,
) {
    // For example, a null or infinite duration gives 0.0, while 3600.0 passes through unchanged.
    val durationSec = uiState.durationSec?.takeIf { it.isFinite() && it > 0.0 } ?: 0.0
    val durationForSlider = durationSec
    val currentSec = uiState.currentTimeSec.coerceAtLeast(0.0)

    // While the scrubber bar is active, follow the scrub position clamped to the duration.
    val scrubEffectiveSec = if (scrubState.active && durationForSlider > 0.0) {
        scrubState.positionSec.coerceIn(0.0, durationForSlider)
    } else {
        // When no scrub is active, a pending seek target takes precedence over the reported
        // playhead, so the thumb shows the requested spot rather than the old time.
        pendingSeekTargetSec?.coerceAtLeast(0.0) ?: currentSec
    }

    // Live content: pin the thumb to the live edge (liveEdgeFraction, which may be
    // below 1.0). Non-live content fills naturally to 100%.
    val isLiveUi = uiState.isLiveNoEndTime || uiState.liveEdgeFraction != null
    // Without a live edge the pin target is 1.0, the end of the track.
    val fInStream = uiState.liveEdgeFraction ?: 1f
    // Example: 1800 s into a 3600 s duration gives 0.5; any result outside 0..1 is clamped.
    val naturalProgress = if (durationForSlider > 0.0) {
        (scrubEffectiveSec / durationForSlider).toFloat().coerceIn(0f, 1f)
    } else 0f
    // Pin ONLY when playing and at the edge (paused stays frozen where it is).
    val progress = if (isLiveUi && uiState.isPlaying && naturalProgress >= fInStream - 0.005f) fInStream else naturalProgress

    // Remembered once with the first progress value; after that it changes only through onDrag or
    // the LaunchedEffect at the bottom, never directly from progress.
    var sliderPosition by remember { mutableStateOf(progress) }
    var userDragging by remember { mutableStateOf(false) }
    // Uses the displayed sliderPosition with the same 0.005 tolerance as the pin: with an edge of
    // 0.8, any position from 0.795 upward counts as at the edge, but only while playing.
    val isAtLiveEdge = isLiveUi && sliderPosition >= (fInStream - 0.005f) && uiState.isPlaying
    // Priority order: an active scrub, then a drag in progress (fraction times duration, e.g. 0.25
    // × 3600 = 900 s), then a pending seek target, then the playhead.
    val elapsedSec = when {
        scrubState.active && durationForSlider > 0.0 -> scrubEffectiveSec
        userDragging && durationForSlider > 0.0 -> sliderPosition * durationForSlider
        pendingSeekTargetSec != null -> pendingSeekTargetSec.coerceAtLeast(0.0)
        else -> currentSec
    }
    // Badge next to the slider: LIVE for live without end time, otherwise the program length.
    val endText: String? = when {
        uiState.isLiveNoEndTime -> LIVE_BADGE_TEXT
        // A known program length is shown as a clock string, e.g. 5400 s becomes 1:30:00.
        uiState.programDurationSec != null -> formatElapsed(uiState.programDurationSec)
        else -> null
    }
    // Timing labels (elapsed / quick-tap / scrub multiplier) render only while the
    // whole controls bar is focused.
    val showScrubOverlays = durationSec > 0.0 && isControlsBarFocused
    // Height of the box that vertically centers the badge beside the slider.
    val sliderRowHeight = 20.dp

    // Constant 135px inset on both sides.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = fhdPxToDp(135f), end = fhdPxToDp(135f)),
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1 lets the slider column take whatever width the badge and spacer leave.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Given sliderPosition rather than progress, so a drag moves the thumb at once, before
            // any seek is applied.
            TheoSliderWithThumbUi(
                modifier = Modifier.fillMaxWidth(),
                progress = sliderPosition,
                isPlaying = uiState.isPlaying,
                liveEdgeFraction = uiState.liveEdgeFraction,
                isFocused = isControlsBarFocused,
                onDrag = {
                    userDragging = true
                    // Never drag past the live edge.
                    val maxFrac = uiState.liveEdgeFraction ?: 1f
                    sliderPosition = it.coerceAtMost(maxFrac)
                },
                onDragFinished = {
                    userDragging = false
                    if (seekEnabled && durationForSlider > 0.0) {
                        // Converts the final fraction back to seconds, e.g. 0.4 × 3600 = 1440 s.
                        // Nothing is sent when seeking is disabled or the duration is unknown.
                        onSeekTo(sliderPosition.toDouble() * durationForSlider)
                    }
                },
                onTogglePlayPause = onTogglePlayPause,
                sliderEnabled = seekEnabled
            )
            // The labels report zero height, so showing or hiding them does not change the bar's
            // height.
            if (showScrubOverlays) {
                ScrubTimingLabels(
                    sliderPosition = sliderPosition,
                    elapsedSec = elapsedSec,
                    scrubState = scrubState,
                    quickTapHintSign = quickTapHintSign
                )
            }
        }
        // Badge right of the scrubber, only when there's text to show.
        if (endText != null) {
            Spacer(modifier = Modifier.width(12.dp))
            Box(
                modifier = Modifier.height(sliderRowHeight),
                contentAlignment = Alignment.Center
            ) {
                // The dot appears for any live UI, but it turns red only while playing at the live
                // edge.
                ScrubberBadge(text = endText, isAtLive = isAtLiveEdge, showDot = isLiveUi)
            }
        }
    }

    // Keyed on progress, so it runs again each time the computed progress changes. Drag updates
    // are never overwritten, because the copy is skipped while userDragging is true.
    LaunchedEffect(progress) {
        if (!userDragging) {
            // Example: slider at 0.503 and progress at 0.500 gives 0.003. While playing, that is
            // ignored and the thumb stays put. When paused, or for a drop of 0.005 or more, the
            // thumb moves back.
            val regression = sliderPosition - progress
            if (uiState.isPlaying && regression > 0f && regression < 0.005f) {
                // Ignore tiny backward jumps while playing to avoid thumb stutter;
                // only larger drops are applied.
                return@LaunchedEffect
            }
            sliderPosition = progress
        }
    }
}

/**
 * Picks a scrub icon and label text from the scrub state or the quick-tap hint. It places the
 * elapsed clock just above the thumb and the speed or quick-tap label higher still, both centered
 * on the thumb's x position.
 */
@Composable
private fun ScrubTimingLabels(
    sliderPosition: Float,
    elapsedSec: Double,
    scrubState: ScrubBarState,
    quickTapHintSign: Int
) {
    // An icon appears only for an active scrub with a positive multiplier; a negative direction
    // picks the left-pointing drawable.
    val scrubIconRes = when {
        scrubState.active && scrubState.multiplier > 0 ->
            if (scrubState.direction < 0) R.drawable.left_ff else R.drawable.right_ff
        else -> null
    }
    // Priority: an active scrub with a positive multiplier shows "Nx", and an active scrub at 0
    // shows the paused 0x form. Otherwise a non-zero quick-tap sign shows -30s or +30s. An active
    // scrub with a negative multiplier falls through to the quick-tap check.
    val scrubText: String? = when {
        scrubState.active && scrubState.multiplier > 0 -> "${scrubState.multiplier}x"
        scrubState.active && scrubState.multiplier == 0 -> "‖ 0x"
        quickTapHintSign != 0 -> "${if (quickTapHintSign < 0) "-" else "+"}30s"
        else -> null
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .layout { measurable, constraints ->
                // Zero reported height so the labels don't push the layout.
                val placeable = measurable.measure(constraints)
                // The width is kept, so horizontal placement still works. The content is placed at
                // the top and draws past the reported zero height into the space below.
                layout(width = placeable.width, height = 0) {
                    placeable.placeRelative(0, 0)
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The elapsed clock is lifted 12 px so it sits over the track rather than below the row.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().offset(y = -fhdPxToDp(12f))) {
            val maxWidth = maxWidth
            val labelWidth = 64.dp
            val clamped = sliderPosition.coerceIn(0f, 1f)
            val thumbW = PlayerScrubberThumbSize
            val travel = maxWidth - thumbW
            // Centers a 64dp label on the thumb's center. With a 1000dp row, a 40dp thumb and
            // position 0.5, travel is 960dp, so x = 480 + 20 − 32 = 468dp.
            val labelX = (travel * clamped) + (thumbW / 2) - labelWidth / 2

            // Elapsed clock, tracking the scrub thumb.
            Text(
                text = formatElapsed(elapsedSec),
                modifier = Modifier
                    .offset(x = labelX)
                    .width(labelWidth),
                color = Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }

        if (scrubText != null) {
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth()
            ) {
                val maxWidth = maxWidth
                val labelWidth = 64.dp
                val clamped = sliderPosition.coerceIn(0f, 1f)
                val thumbW = PlayerScrubberThumbSize
                val travel = maxWidth - thumbW
                val labelX = (travel * clamped) + (thumbW / 2) - labelWidth / 2
                // Keyed on scrubText, so every new text restarts hidden. The effect below then
                // sets it visible, and the alpha animates from 0 to 1 over 180 ms.
                val visible = remember(scrubText) { mutableStateOf(false) }
                LaunchedEffect(scrubText) { visible.value = true }
                val fade by animateFloatAsState(
                    targetValue = if (visible.value) 1f else 0f,
                    animationSpec = tween(durationMillis = 180),
                    label = "indicatorAlpha"
                )

                // Raised 34 px so it sits above the elapsed clock, which is only raised 12 px.
                Row(
                    modifier = Modifier
                        .offset(x = labelX, y = -fhdPxToDp(34f))
                        .width(labelWidth)
                        .alpha(fade),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (scrubIconRes != null) {
                        Icon(
                            painter = painterResource(id = scrubIconRes),
                            contentDescription = null,
                            modifier = Modifier.size(fhdPxToDp(24f)),
                            tint = Color.Unspecified
                        )
                        // The gap is added only when an icon precedes the text, so text-only
                        // labels stay centered.
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    Text(
                        text = scrubText,
                        color = activeColorPlayer,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Badge shown right of the scrubber:
 * - [showDot] → leading status dot: red at the live edge, gray otherwise.
 * - Label text: "LIVE" or a duration.
 * - The label is nudged up by fhdPxToDp(4f).
 */
@Composable
private fun ScrubberBadge(
    text: String,
    isAtLive: Boolean,
    showDot: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showDot) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .background(
                        color = if (isAtLive) ballyRed else ballyInactiveColorPlayer,
                        shape = androidx.compose.foundation.shape.CircleShape
                    )
            )
        }
        Text(
            text = text,
            modifier = Modifier.offset(y = -fhdPxToDp(4f)),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Draws the track as stacked boxes: the inactive background, the active fill, an optional
 * behind-live segment and a live-edge tick. A Material Slider with all colors transparent is laid
 * over them only for drag input and the thumb. Focus drives every animated value over 180 ms:
 * track thickness, thumb size and alpha, and the three track colors. The thumb toggles play/pause
 * when clicked, but only while focused.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TheoSliderWithThumbUi(
    modifier: Modifier = Modifier,
    progress: Float,
    isPlaying: Boolean,
    liveEdgeFraction: Float? = null,
    isFocused: Boolean,
    onDrag: (Float) -> Unit,
    onDragFinished: () -> Unit,
    onTogglePlayPause: () -> Unit,
    sliderEnabled: Boolean = true
) {
    // Track height: focused 12px vs unfocused 4px.
    val focusedSliderHeight = 12f
    val normalSliderHeight = 4f
    // 12 px of thickness when focused, 4 px when not, converted through fhdPxToDp and animated
    // below.
    val sliderThickness = fhdPxToDp(if (isFocused) focusedSliderHeight else normalSliderHeight)
    val thumbSize = PlayerScrubberThumbSize
    val defaultAnimation = tween<Dp>(durationMillis = 180)
    val defaultFloatAnimation = tween<Float>(durationMillis = 180)
    val defaultColorAnimation = tween<Color>(durationMillis = 180)
    val focusedActiveColor = activeColorPlayer
    // Unfocused colors are dimmer versions, so the bar recedes when it is not focused.
    val normalActiveColor = activeColorPlayer.copy(alpha = 0.55f)
    val focusedBehindLiveColor = ballyRed
    val normalBehindLiveColor = Color(0xFFAF0000).copy(alpha = 0.70f)
    val focusedInactiveColor = ballyInactiveColorPlayer
    val normalInactiveColor = activeColorPlayer.copy(alpha = 0.21f)

    val animatedHeight = animateDpAsState(
        targetValue = sliderThickness,
        animationSpec = defaultAnimation,
        label = "sliderTrackHeight"
    )
    // The thumb shrinks to 0dp when focus is lost, so it vanishes together with its icon.
    val animatedThumbSize = animateDpAsState(
        targetValue = if (isFocused) thumbSize else 0.dp,
        animationSpec = defaultAnimation,
        label = "sliderThumbSize"
    )
    val animatedThumbAlpha = animateFloatAsState(
        targetValue = if (isFocused) 1f else 0f,
        animationSpec = defaultFloatAnimation,
        label = "sliderThumbAlpha"
    )
    val animatedActiveTrackColor = animateColorAsState(
        targetValue = if (isFocused) focusedActiveColor else normalActiveColor,
        animationSpec = defaultColorAnimation,
        label = "sliderActiveColor"
    )
    val animatedBehindLiveColor = animateColorAsState(
        targetValue = if (isFocused) focusedBehindLiveColor else normalBehindLiveColor,
        animationSpec = defaultColorAnimation,
        label = "sliderBehindLiveColor"
    )
    val animatedInactiveTrackColor = animateColorAsState(
        targetValue = if (isFocused) focusedInactiveColor else normalInactiveColor,
        animationSpec = defaultColorAnimation,
        label = "sliderInactiveColor"
    )

    // Outer height equals the full thumb size, so the thumb fits, and the thinner track is
    // centered inside it.
    Box(modifier = modifier.height(thumbSize).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        val trackProgress = progress.coerceIn(0f, 1f)
        val edge = liveEdgeFraction?.coerceIn(0f, 1f)
        // The behind-live segment is drawn only when progress is more than 0.01 below the edge.
        // With an edge of 0.8, progress 0.795 shows none and 0.70 shows one. This also keeps the
        // edge above 0.01, so the division below never divides by zero.
        val hasBehindLive = edge != null && trackProgress < (edge - 0.01f)
        // Custom track drawn behind the (invisible) Slider, centered vertically.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(animatedHeight.value),
            contentAlignment = Alignment.TopStart
        ) {
            // Inactive track: the full width.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        color = animatedInactiveTrackColor.value,
                        shape = RoundedCornerShape(percent = 50)
                    )
            )
            // Active fill: fillMaxWidth(progress) anchored CenterStart.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .fillMaxWidth(trackProgress)
                    .background(
                        color = animatedActiveTrackColor.value,
                        shape = RoundedCornerShape(percent = 50)
                    )
            )

            if (hasBehindLive && edge != null) {
                // Behind-live segment = [progress … liveEdge].
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxHeight()
                        .fillMaxWidth(edge),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This box is a fraction of an edge-wide parent. Example: progress 0.4 and
                    // edge 0.8 give 1 − 0.5 = 0.5 of the parent, which is 0.4 of the track,
                    // anchored at the end and spanning 0.4 to 0.8.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxHeight()
                            .fillMaxWidth(1f - (trackProgress / edge))
                            .background(
                                color = animatedBehindLiveColor.value,
                                shape = RoundedCornerShape(percent = 50)
                            )
                    )
                }
            }

            // Live-edge indicator: 2dp-wide vertical line on the track at the edge,
            // skipped when the edge is at (or nearly at) the end.
            if (edge != null && edge < 0.99f) {
                // Uses the same edge-wide parent trick: the 2dp line is aligned to the parent's
                // end, which lands exactly at the live-edge fraction.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxHeight()
                        .fillMaxWidth(edge),
                    contentAlignment = Alignment.TopStart
                ) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxHeight()
                            .width(2.dp)
                            .background(animatedActiveTrackColor.value)
                    )
                }
            }
        }

        // Invisible slider: its colors are transparent so only the custom track
        // drawn above is visible.
        Slider(
            value = trackProgress,
            onValueChange = onDrag,
            modifier = Modifier.matchParentSize(),
            enabled = sliderEnabled,
            onValueChangeFinished = onDragFinished,
            colors = SliderDefaults.colors(
                thumbColor = Color.Transparent,
                activeTrackColor = Color.Transparent,
                activeTickColor = Color.Transparent,
                inactiveTrackColor = Color.Transparent,
                inactiveTickColor = Color.Transparent
            ),
            thumb = {
                Box(
                    modifier = Modifier
                        .size(animatedThumbSize.value)
                        .alpha(animatedThumbAlpha.value)
                        .background(
                            color = thumbColorPlayer,
                            shape = CircleShape
                        )
                        .clickable(enabled = isFocused) { onTogglePlayPause() },
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is skipped once the thumb has animated to zero, and it is drawn at
                    // 35% of the current thumb size, so it scales with the animation.
                    if (animatedThumbSize.value > 0.dp) {
                        Icon(
                            painter = painterResource(
                                id = if (isPlaying) R.drawable.pause_player_icon else R.drawable.play_player_iocn
                            ),
                            contentDescription = "Play/Pause",
                            modifier = Modifier.size(animatedThumbSize.value * 0.35f),
                            tint = androidx.compose.ui.graphics.Color.Black
                        )
                    }
                }
            },
            // The track is drawn by the Boxes above; this full-width spacer gives the slider its
            // width, so the thumb travels along it.
            track = ComposableSingletonsPlayerControlsBarUiKt.lambda
        )
    }
}

/**
 * Truncates to whole seconds and clamps negatives to 0. Hours appear only when non-zero: 3725.9
 * gives 1:02:05, and 65 gives 1:05.
 */
private fun formatElapsed(seconds: Double): String {
    val total = seconds.toLong().coerceAtLeast(0L)
    val hours = total / 3600
    val minutes = (total % 3600) / 60
    val secs = total % 60
    return if (hours > 0) {
        String.format("%d:%02d:%02d", hours, minutes, secs)
    } else {
        String.format("%d:%02d", minutes, secs)
    }
}
