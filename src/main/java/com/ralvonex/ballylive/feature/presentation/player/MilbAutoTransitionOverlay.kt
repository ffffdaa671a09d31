/*
 * Shows a full-screen dimmed countdown overlay before the player moves on to the next item, built
 * from a `MilbTransitionState.Countdown`. The composable turns the remaining seconds into a ring
 * sweep angle and animates it. It draws that ring with the seconds number in the centre, then
 * stacks a label, the next item's title and an optional subtitle below. `buildTransitionSubtitle`
 * supplies the subtitle, using different fields depending on `isDefaultChannel`.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import androidx.compose.animation.core.LinearEasing

@Composable
fun MilbAutoTransitionOverlay(
    state: MilbTransitionState.Countdown,
    modifier: Modifier = Modifier
) {
    // The fraction of time left sets the ring's share of a full circle; for example, 3 of 5
    // seconds gives 0.6, a 216° target, so the ring shrinks as seconds count down.
    val fraction = state.secondsRemaining.toFloat() / state.totalSeconds.toFloat()
    // Each new target is reached through a 1000 ms linear tween from the current sweep, so the arc
    // glides between values rather than jumping when `secondsRemaining` changes.
    val animatedSweep by animateFloatAsState(
        targetValue = 360f * fraction,
        animationSpec = tween(durationMillis = 1000, easing = LinearEasing),
        label = "countdownSweep"
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.75f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Sizes are given as full-HD pixel values and converted through `fhdPxToDp`, like
            // every other dimension here.
            val circleSize = fhdPxToDp(120f)
            val ringStroke = fhdPxToDp(4f)

            // Circular countdown ring + number
            Box(contentAlignment = Alignment.Center) {
                Canvas(
                    modifier = Modifier.size(circleSize)
                ) {
                    val strokePx = ringStroke.toPx()
                    // The stroke is centred on the arc path, so the arc box is shrunk by one
                    // stroke width and shifted by half of one. With canvas width W and stroke s,
                    // the outer edge reaches s/2 + (W − s) + s/2 = W and is not clipped.
                    val arcSize = Size(size.width - strokePx, size.height - strokePx)
                    val arcOffset = Offset(strokePx / 2, strokePx / 2)

                    // Background track
                    drawArc(
                        color = Color.White.copy(alpha = 0.2f),
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = arcOffset,
                        size = arcSize,
                        style = Stroke(width = strokePx, cap = StrokeCap.Round)
                    )
                    // Foreground progress
                    drawArc(
                        color = Color.White,
                        startAngle = -90f,
                        sweepAngle = animatedSweep,
                        useCenter = false,
                        topLeft = arcOffset,
                        size = arcSize,
                        style = Stroke(width = strokePx, cap = StrokeCap.Round)
                    )
                }
                Text(
                    text = "${state.secondsRemaining}",
                    color = Color.White,
                    fontSize = fhdSpToSp(40f),
                    fontWeight = FontWeight.Bold,
                    fontFamily = robotoFlex
                )
            }

            Spacer(modifier = Modifier.height(fhdPxToDp(32f)))

            // "Up Next" label
            val label = if (state.isDefaultChannel) "No live games" else "Up Next"
            Text(
                text = label,
                color = Color.White.copy(alpha = 0.6f),
                fontSize = fhdSpToSp(18f),
                fontWeight = FontWeight.Normal,
                fontFamily = robotoFlex,
                letterSpacing = fhdSpToSp(0.36f)
            )

            Spacer(modifier = Modifier.height(fhdPxToDp(8f)))

            // Show title
            Text(
                text = state.nextItem.title,
                color = Color.White,
                fontSize = fhdSpToSp(28f),
                fontWeight = FontWeight.SemiBold,
                fontFamily = robotoFlex,
                textAlign = TextAlign.Center
            )

            // Channel / level subtitle
            val subtitle = buildTransitionSubtitle(state)
            // The spacer is added only together with the subtitle, so no stray gap is left below
            // the title when there is none.
            if (subtitle != null) {
                Spacer(modifier = Modifier.height(fhdPxToDp(4f)))
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = fhdSpToSp(20f),
                    fontWeight = FontWeight.Normal,
                    fontFamily = robotoFlex,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Returns null when there is nothing to show, which makes the caller omit the subtitle row.
 */
private fun buildTransitionSubtitle(state: MilbTransitionState.Countdown): String? {
    return if (state.isDefaultChannel) {
        // For default channel, show the channel name, falling back to the item's subtitle
        state.nextItem.channelName ?: state.nextItem.subtitle
    } else {
        // `listOfNotNull` drops missing fields. A level "AAA" with no channel gives "AAA"; with
        // both present it gives "AAA · <channel>".
        val parts = listOfNotNull(
            state.nextItem.milbLevel,
            state.nextItem.channelName
        )
        // If both fields are null, the join is empty, and `takeIf` turns that into null; a
        // blank-only result is treated the same way.
        parts.joinToString(" · ").takeIf { it.isNotBlank() }
    }
}
