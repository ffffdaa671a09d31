/*
 * Composables drawn over event cards: top and bottom gradient scrims, score and record rows sized
 * by a caller-supplied sizeFactor, a "playing" pill holding a Canvas sound-wave animation, a
 * watch-progress bar and the focus action buttons. The composables share no state;
 * PlayingIndicator embeds AnimatedSoundWave, which reads the bar table SoundWaveBarSpecs. The
 * pill, progress bar and buttons take their sizes as pixel values passed through fhdPxToDp and
 * fhdSpToSp, while the score and record rows multiply base values by sizeFactor.
 * FocusActionButtons draws nothing unless the card is highlighted and not playing.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ballyThrillFontFamily
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * One sound-wave bar: min and max are heights as fractions of the canvas height, and durationMs is
 * the time for one sweep between them.
 */
private data class BarSpec(val min: Float, val max: Float, val durationMs: Int)

/**
 * Five bars with unequal durations, so they rise and fall out of step. Every min is at least 0.15
 * and every max at most 1.0, the same range AnimatedSoundWave clamps to.
 */
private val SoundWaveBarSpecs = listOf(
    BarSpec(0.2f, 0.6f, 450),
    BarSpec(0.25f, 0.85f, 550),
    BarSpec(0.15f, 1.0f, 380),
    BarSpec(0.25f, 0.7f, 620),
    BarSpec(0.2f, 0.55f, 500),
)

/**
 * Top gradient overlay for an event card.
 * Renders a near-black 50%→transparent top-down gradient spanning 40% of the card height.
 */
@Composable
fun CardGradientScrims(
    tileHeight: Dp,
    modifier: Modifier = Modifier,
) {
    /**
     * Only the height comes from tileHeight, 40% of it, so a 200.dp tile gives an 80.dp strip; the
     * caller's modifier decides where in the card the strip sits.
     */
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(tileHeight * 0.4f)
            .background(
                Brush.verticalGradient(
                    colorStops = arrayOf(
                        0.0f to Color(0xFF0D0D0D).copy(alpha = 0.5f),
                        1.0f to Color.Transparent,
                    ),
                ),
            ),
    )
}

/**
 * Bottom scrim of an event card, fading from transparent → near-black 50%
 * downward over 40% of the card height.
 */
@Composable
fun CardBottomScrim(
    tileHeight: Dp,
    modifier: Modifier = Modifier,
) {
    // Same strip as CardGradientScrims with the colour stops swapped, darkest at the bottom edge;
    // for a 250.dp tile it is 100.dp tall, and the caller must align it to the card's bottom.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(tileHeight * 0.4f)
            .background(
                Brush.verticalGradient(
                    colorStops = arrayOf(
                        0.0f to Color.Transparent,
                        1.0f to Color(0xFF0D0D0D).copy(alpha = 0.5f),
                    ),
                ),
            ),
    )
}

/**
 * Score display row: AWAY_SCORE | INNING_COL | HOME_SCORE
 * gap=30, awayScore fontSize=18, homeScore fontSize=18, inningNum fontSize=12, inningHalf fontSize=11,
 * all scaled by sizeFactor.
 */
@Composable
fun LiveScoreDisplay(
    awayScore: Int,
    homeScore: Int,
    currentInning: Int,
    inningState: String?,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    // Every size is a base value times sizeFactor; with sizeFactor 1.5 the gap is 45.dp, the
    // scores 27.sp and the bottom padding 28.5.dp.
    Row(
        modifier = modifier.padding(bottom = (19 * sizeFactor).dp),
        horizontalArrangement = Arrangement.spacedBy((30 * sizeFactor).dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = awayScore.toString(),
            color = Color.White,
            fontSize = (18 * sizeFactor).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ballyThrillFontFamily,
            style = TextStyle(shadow = titleTextShadow),
        )
        // Inning column
        Row(
            horizontalArrangement = Arrangement.spacedBy((2 * sizeFactor).dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Case-insensitive mapping: "top" becomes TOP, "bottom" becomes BOT, any other text
            // keeps its first three characters uppercased ("Middle" becomes MID), and null gives
            // an empty label so only the inning number shows.
            val halfAbbrev = when (inningState?.uppercase()) {
                "TOP" -> "TOP"
                "BOTTOM" -> "BOT"
                else -> inningState?.take(3)?.uppercase() ?: ""
            }
            Text(
                text = halfAbbrev,
                color = Color.White.copy(alpha = 0.7f),
                fontSize = (11 * sizeFactor).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = ballyThrillFontFamily,
            )
            // Printed as given after the half label, for example "BOT 7"; zero or negative values
            // are not filtered.
            Text(
                text = currentInning.toString(),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = (12 * sizeFactor).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = ballyThrillFontFamily,
            )
        }
        Text(
            text = homeScore.toString(),
            color = Color.White,
            fontSize = (18 * sizeFactor).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ballyThrillFontFamily,
            style = TextStyle(shadow = titleTextShadow),
        )
    }
}

/**
 * Upcoming record row: "{awayWins}-{awayLosses}" | "{homeWins}-{homeLosses}"
 * gap=62, fontSize=16, both scaled by sizeFactor.
 */
@Composable
fun UpcomingRecordDisplay(
    awayWins: Int,
    awayLosses: Int,
    homeWins: Int,
    homeLosses: Int,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    // Each record reads wins-losses, so 10 wins and 5 losses show "10-5"; with sizeFactor 0.5 the
    // two records sit 31.dp apart.
    Row(
        modifier = modifier.padding(bottom = (19 * sizeFactor).dp),
        horizontalArrangement = Arrangement.spacedBy((62 * sizeFactor).dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "$awayWins-$awayLosses",
            color = Color.White,
            fontSize = (16 * sizeFactor).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ballyThrillFontFamily,
            style = TextStyle(shadow = titleTextShadow),
        )
        Text(
            text = "$homeWins-$homeLosses",
            color = Color.White,
            fontSize = (16 * sizeFactor).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ballyThrillFontFamily,
            style = TextStyle(shadow = titleTextShadow),
        )
    }
}

/**
 * Bar-graph sound wave animation — 5 vertical bars animate up and down
 * at different speeds, mimicking a speaker/sound-bar icon.
 * Drawn entirely with Canvas.
 */
@Composable
fun AnimatedSoundWave(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
) {
    // One infinite transition drives all five bars and keeps running for as long as this
    // composable stays in composition.
    val transition = rememberInfiniteTransition(label = "soundWave")

    // Each bar goes from min to max in durationMs and back in the same time because of
    // RepeatMode.Reverse, so the third bar completes a full cycle in 760 ms.
    val animatedHeights = SoundWaveBarSpecs.mapIndexed { i, spec ->
        transition.animateFloat(
            initialValue = spec.min,
            targetValue = spec.max,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = spec.durationMs, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "bar$i"
        )
    }

    // The animated values are read only inside this draw lambda, so each frame redraws the Canvas
    // without recomposing the caller.
    Canvas(modifier = modifier) {
        val barCount = animatedHeights.size
        // Five bars share the width with four gaps of 10% each; for a 20 px canvas the gap is 2,
        // the bars are 2.4 wide, and they start at x 0, 4.4, 8.8, 13.2 and 17.6, the last ending
        // exactly at 20.
        val gap = size.width * 0.1f
        val totalGap = gap * (barCount - 1)
        val barWidth = (size.width - totalGap) / barCount
        val centerY = size.height / 2f

        animatedHeights.forEachIndexed { index, anim ->
            val barHeight = size.height * anim.value.coerceIn(0.15f, 1f)
            val x = index * (barWidth + gap)
            val y = centerY - barHeight / 2f

            // A corner radius of half the bar width rounds each end into a semicircle whenever the
            // bar is at least as tall as it is wide.
            drawRoundRect(
                color = color,
                topLeft = Offset(x, y),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
            )
        }
    }
}

/**
 * Stretches the drawable over the whole card with FillBounds, ignoring its aspect ratio, at full
 * opacity when focused and half opacity otherwise.
 */
@Composable
fun PlayingScrim(
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painterResource(R.drawable.scrim_playing),
        contentDescription = null,
        modifier = modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds,
        alpha = if (isFocused) 1f else 0.5f,
    )
}

/**
 * Capsule reading "playing" beside the sound wave; focus inverts it, giving a white background
 * with near-black content instead of translucent near-black with white content.
 */
@Composable
fun PlayingIndicator(
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    val soundWaveSize = fhdPxToDp(20f)
    val playingTextSize = fhdSpToSp(21f)
    val playingText = stringResource(R.string.playing)
    // The wave and the text share this colour, so both always flip together against the
    // background.
    val fgColor = if (isFocused) Color(0xFF0D0D0D) else Color.White

    // RoundedCornerShape(50) means 50 percent corners, which turns the 44 px tall row into a
    // capsule.
    Row(
        modifier = modifier
            .height(fhdPxToDp(44f))
            .background(
                color = if (isFocused) Color.White else Color(0xB50D0D0D),
                shape = RoundedCornerShape(50),
            )
            .padding(horizontal = fhdPxToDp(12f), vertical = fhdPxToDp(4f)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AnimatedSoundWave(
            modifier = Modifier.size(soundWaveSize),
            color = fgColor,
        )

        Spacer(modifier = Modifier.width(fhdPxToDp(6f))) // gap 6px

        Text(
            text = playingText,
            color = fgColor,
            fontSize = playingTextSize,
            fontWeight = FontWeight.Bold,
            fontFamily = ringsideNarrowFontFamily,
        )
    }
}

/**
 * Watch progress bar.
 *
 * Track: padding 0 12px 10px, height 8px, 1px border and background of black 30%.
 * Fill: inset 1px horizontally, width = progress fraction of the track.
 *
 * Progress 0–1 → fill fraction across the inner track.
 */
@Composable
fun WatchProgressBar(
    progress: Float,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
) {
    // The padding comes before background and border in the chain, so the tinted track and its
    // border are drawn only inside the padded area, 12 px in from each side and 10 px above the
    // bottom.
    Box(
        modifier = modifier
            .padding(
                start = fhdPxToDp(12f),   // 12px
                top = 0.dp,
                end = fhdPxToDp(12f),     // 12px
                bottom = fhdPxToDp(10f),  // 10px
            )
            .height(fhdPxToDp(8f))   // 8px
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.3f))
            .border(width = 1.dp, color = Color.Black.copy(alpha = 0.3f)),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The 1.dp padding is applied before fillMaxWidth, so progress is a fraction of the width
        // left inside it; in a 302.dp track a progress of 0.25 gives a 75.dp red fill starting
        // 1.dp from the left edge. progress is expected in 0..1.
        Box(
            modifier = Modifier
                .padding(horizontal = 1.dp) // left:1px
                .height(fhdPxToDp(8f))  // 8px
                .fillMaxWidth(progress)
                .background(ballyRed),
        )
    }
}

/**
 * Chooses one of three outcomes: nothing, a Save or Remove capsule for upcoming cards, or a 48.dp
 * play icon for the rest.
 */
@Composable
fun FocusActionButtons(
    isUpcoming: Boolean,
    isHighlighted: Boolean,
    isPlaying: Boolean = false,
    isSaved: Boolean = false,
    showSaveAffordance: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Playing takes precedence over highlight, so a playing card never shows these buttons, and a
    // card that is not highlighted shows nothing.
    if (!isHighlighted || isPlaying) return

    if (isUpcoming) {
        // Upcoming cards show the Save affordance only when requested;
        // otherwise nothing is shown.
        if (showSaveAffordance) {
            Row(
                modifier = modifier
                    .height(fhdPxToDp(44f))
                    .background(Color.White, RoundedCornerShape(50))
                    .padding(horizontal = fhdPxToDp(12f), vertical = fhdPxToDp(4f)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // isSaved picks the minus icon with "Remove" or the plus icon with "Save"; the
                // capsule uses the same 44 px height, padding and shape as PlayingIndicator.
                Image(
                    painter = painterResource(
                        if (isSaved) R.drawable.ic_minus else R.drawable.ic_plus_bare
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(fhdPxToDp(16f)),
                    contentScale = ContentScale.Fit,
                )
                Spacer(Modifier.width(fhdPxToDp(13f)))
                Text(
                    text = if (isSaved) "Remove" else "Save",
                    color = Color(0xFF0D0D0D),
                    fontSize = fhdSpToSp(21f),
                    fontWeight = FontWeight.Bold,
                    fontFamily = ringsideNarrowFontFamily,
                )
            }
        }
    } else {
        // Play button
        Image(
            painter = painterResource(R.drawable.play_player),
            contentDescription = null,
            modifier = modifier.size(48.dp),
        )
    }
}
