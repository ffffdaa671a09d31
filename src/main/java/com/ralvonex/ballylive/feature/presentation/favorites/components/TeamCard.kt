/*
 * Draws a focusable team tile for the favorites screen, showing the team's logo above a round star
 * button that reflects follow state. The caller owns focus and selection. The card reports focus
 * changes through onFocusChanged, offers key events to onKeyEvent first, and is then recomposed
 * with new isFocused and isSelected values. The logo loads through Coil and is drawn in grayscale
 * unless the card is focused or selected. While isTeamLoading is true, a spinner replaces the
 * star. Every size is a pixel value passed through fhdPxToDp.
 */
package com.ralvonex.ballylive.feature.presentation.favorites.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * Colors are packed ARGB longs. TeamCardBg and StarCircleBg hold the same value, so a selected
 * card's fill matches an idle star circle.
 */
private val TeamCardBg = Color(0x14F1F1F1)
private val TeamCardFocusedBg = Color(0xF7F1F1F1)
private val TextFocusedInverse = Color(0xDE0D0D0D)
private val TextHighlight = Color(0xB2FFFF00)
private val TextPrimary = Color(0xDEF1F1F1)
private val StarCircleBg = Color(0x14F1F1F1)
private val StarCircleBorder = Color(0x36F1F1F1)
private val StarCircleFocusedBg = Color(0xFF0D0D0D)

@Composable
fun TeamCard(
    modifier: Modifier = Modifier,
    team: Team,
    isFocused: Boolean,
    isSelected: Boolean,
    isTeamLoading: Boolean = false,
    onFocusChanged: (Boolean) -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean
) {
    // One shape is shared by the background, the border and the clip, so all three follow the same
    // rounded corners.
    val cardShape = RoundedCornerShape(fhdPxToDp(8f))
    // Focus wins over selection, so a focused and selected card gets the focused fill. A card that
    // is neither gets no fill at all.
    val cardBg = when {
        isFocused -> TeamCardFocusedBg
        isSelected -> TeamCardBg
        else -> Color.Transparent
    }

    // Feeds the color matrix below: 0 turns the logo grayscale and 1 keeps its original colors.
    // Only the remote logo uses it, not the fallback icon.
    val saturation = if (isSelected || isFocused) 1f else 0f

    // The focused fill is light, so text-like elements switch to a dark color while focused.
    val textColor = if (isFocused) TextFocusedInverse else TextPrimary

    // A border appears only when the card is selected and not focused. Its color equals the
    // selected fill.
    val cardBorder = when {
        isSelected && !isFocused -> TeamCardBg
        else -> Color.Transparent
    }

    Box(
        modifier = modifier
            .height(fhdPxToDp(140f))
            .background(cardBg, cardShape)
            .then(
                if (cardBorder != Color.Transparent) {
                    Modifier.border(fhdPxToDp(1f), cardBorder, cardShape)
                } else {
                    Modifier
                }
            )
            .clip(cardShape)
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .focusable()
            .onPreviewKeyEvent(onKeyEvent),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(fhdPxToDp(8f)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed 115 by 96 slot keeps the card layout the same whether it shows a remote logo
            // or the small fallback icon.
            Box(
                modifier = Modifier
                    .width(fhdPxToDp(115f))
                    .height(fhdPxToDp(96f)),
                contentAlignment = Alignment.Center
            ) {
                // A null, empty or whitespace-only URL all take the fallback branch.
                if (!team.logoUrl.isNullOrBlank()) {
                    val context = LocalContext.current
                    
                    // The same drawable serves as the placeholder and the error image, so a
                    // pending or failed load shows the favorites icon.
                    val placeholderPainter = painterResource(id = R.drawable.ic_favorites)
                    val errorPainter = painterResource(id = R.drawable.ic_favorites)
                    
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(team.logoUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = stringResource(R.string.favorites_modal_team_logo_content_desc),
                        placeholder = placeholderPainter,
                        error = errorPainter,
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.colorMatrix(
                            ColorMatrix().apply { setToSaturation(saturation) }
                        )
                    )
                } else {
                    // No logo URL - use the favorites icon as placeholder
                    Icon(
                        painter = painterResource(id = R.drawable.ic_favorites),
                        contentDescription = stringResource(R.string.favorites_modal_team_logo_content_desc),
                        modifier = Modifier.size(fhdPxToDp(40f)),
                        tint = Color.Unspecified
                    )
                }
            }

            // When focused, the star circle has a dark fill and a transparent border. Otherwise it
            // has a faint fill with a light border.
            Box(
                modifier = Modifier
                    .size(fhdPxToDp(32f))
                    .background(if (isFocused) StarCircleFocusedBg else StarCircleBg, CircleShape)
                    .border(
                        fhdPxToDp(1f), 
                        if (isFocused) Color.Transparent else StarCircleBorder, 
                        CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Loading takes precedence over follow state; the star is hidden until the flag
                // clears.
                if (isTeamLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(fhdPxToDp(16f)),
                        color = if (isFocused) TextPrimary else textColor,
                        strokeWidth = fhdPxToDp(2f)
                    )
                } else {
                    // isFollowed picks the filled or outline star. For tint, a followed team
                    // always gets the highlight color. An unfollowed team gets TextPrimary whether
                    // or not the card is focused, because textColor equals TextPrimary when
                    // unfocused.
                    Icon(
                        painter = painterResource(
                            if (team.isFollowed) {
                                R.drawable.star_filled
                            } else {
                                R.drawable.star_outline
                            }
                        ),
                        contentDescription = if (team.isFollowed) {
                            stringResource(R.string.favorites_modal_unfollow_all_button_label)
                        } else {
                            stringResource(R.string.favorites_modal_follow_all_button_label)
                        },
                        modifier = Modifier.size(fhdPxToDp(16f)),
                        tint = when {
                            team.isFollowed -> TextHighlight  // Highlight color when followed
                            isFocused -> TextPrimary
                            else -> textColor
                        }
                    )
                }
            }
        }
    }
}

/**
 * Each preview passes a null logoUrl, so only the fallback icon branch is rendered. This one shows
 * the idle state: unfocused, unselected and not followed.
 */
@Preview(showBackground = true, backgroundColor = 0xFF000000)
@Composable
private fun TeamCardDefaultPreview() {
    TeamCard(
        modifier = Modifier.padding(8.dp),
        team = Team(id = "1", name = "Altoona", logoUrl = null, isFollowed = false),
        isFocused = false,
        isSelected = false,
        isTeamLoading = false,
        onFocusChanged = { },
        onKeyEvent = { false }
    )
}

/**
 * Shows a selected, followed team, which gets the border and a highlighted filled star.
 */
@Preview(showBackground = true, backgroundColor = 0xFF000000)
@Composable
private fun TeamCardSelectedPreview() {
    TeamCard(
        modifier = Modifier.padding(8.dp),
        team = Team(id = "1", name = "Altoona", logoUrl = null, isFollowed = true),
        isFocused = false,
        isSelected = true,
        isTeamLoading = false,
        onFocusChanged = { },
        onKeyEvent = { false }
    )
}

/**
 * Shows focus and selection together, where the focused fill and dark star circle win over the
 * selected border.
 */
@Preview(showBackground = true, backgroundColor = 0xFF000000)
@Composable
private fun TeamCardFocusedPreview() {
    TeamCard(
        modifier = Modifier.padding(8.dp),
        team = Team(id = "1", name = "Altoona", logoUrl = null, isFollowed = false),
        isFocused = true,
        isSelected = true,
        isTeamLoading = false,
        onFocusChanged = { },
        onKeyEvent = { false }
    )
}
