/*
 * Draws one row of a player list for a focus-driven screen: a round avatar, the player's name with
 * an optional leaderboard badge, a position-and-number line, and a circular follow star. The row
 * holds no state of its own. The caller passes isFocused and isPlayerLoading, receives focus
 * changes through onFocusChanged and key presses through onKeyEvent, and must feed the new focus
 * value back so the colors switch. Every size goes through fhdPxToDp or fhdSpToSp. Three previews
 * render the unfocused, focused-and-followed and no-badge cases.
 */
package com.ralvonex.ballylive.feature.presentation.favorites.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.ui.theme.BallyTvRobotoModalTextStyles
import com.ralvonex.ballylive.ui.theme.ballyThrillFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * Private palette for the row, split into an unfocused and a focused value for each element; a
 * transparent unfocused background lets whatever sits behind the list show through.
 */
private val PlayerItemBg = Color.Transparent
private val PlayerItemFocusedBg = Color(0xF7F1F1F1)
private val LeaderboardBadgeBg = Color(0xFF016DFF)
private val TextSecondary = Color(0xCFF1F1F1)
private val TextQuaternary = Color(0x6EF1F1F1)
private val TextFocusedInverse = Color(0xDE0D0D0D)
private val TextHighlight = Color(0xB2FFFF00)
private val StarCircleBorder = Color(0x36F1F1F1)
private val StarCircleFocusedBg = Color(0xFF0D0D0D)

/**
 * The row is a pure function of its arguments: every color and the star icon are picked from
 * isFocused, isPlayerLoading and the player's isFollowed flag, so a change to any of them
 * recomposes the row with new values.
 */
@Composable
fun PlayerItem(
    modifier: Modifier = Modifier,
    baseballPlayer: BaseballPlayer,
    isFocused: Boolean,
    isPlayerLoading: Boolean = false,
    onFocusChanged: (Boolean) -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
) {
    // Colors are picked on each composition from the focus flag; focused details text reuses the
    // inverse text color copied at alpha 0.7f.
    val bg = if (isFocused) PlayerItemFocusedBg else PlayerItemBg
    val nameColor = if (isFocused) TextFocusedInverse else TextSecondary
    val detailsColor = if (isFocused) TextFocusedInverse.copy(alpha = 0.7f) else TextQuaternary
    // A followed player always gets TextHighlight. For an unfollowed player both remaining
    // branches end at TextSecondary, because nameColor is TextSecondary whenever isFocused is
    // false, so the star and spinner tint change only with isFollowed.
    val starTint = if (baseballPlayer.isFollowed) TextHighlight else if (isFocused) TextSecondary else nameColor

    // Modifier order matters here. The background covers the full rounded bounds before padding
    // insets the content, and onFocusChanged sits ahead of focusable so it sees this node's focus.
    // onPreviewKeyEvent gets key presses while the row or a child is focused, and returning true
    // from onKeyEvent consumes the event before children see it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(fhdPxToDp(84f))
            .background(bg, shape = RoundedCornerShape(fhdPxToDp(8f)))
            .clip(RoundedCornerShape(fhdPxToDp(8f)))
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .focusable()
            .onPreviewKeyEvent(onKeyEvent)
            .padding(horizontal = fhdPxToDp(12f)),
        contentAlignment = Alignment.TopStart
    ) {
        // The avatar and follow button have fixed sizes and the details column takes weight 1f, so
        // only the middle column changes with row width, with 12 units between each pair of
        // children.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            //player head image
            Box(
                modifier = Modifier
                    .size(fhdPxToDp(60f))
                    .clip(CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The same placeholder drawable shows while loading and on error, so a failed
                // avatar looks the same as one still loading; ContentScale.Fit keeps the whole
                // image inside the circular clip.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(baseballPlayer.avatarUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = stringResource(R.string.favorites_modal_team_player_content_desc),
                    placeholder = painterResource(R.drawable.player_placeholder),
                    error = painterResource(R.drawable.player_placeholder),
                    contentScale = ContentScale.Fit
                )
            }
            // Player details
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(fhdPxToDp(2f)),
                horizontalAlignment = Alignment.Start,
            ) {
                // With spacedBy 4 on each side of the 8-wide Spacer, the gap from name to badge is
                // 4 + 8 + 4 = 16 units; without a badge the spacer still leaves 4 + 8 = 12 after
                // the name.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(4f))
                ) {
                    // Limited to one line with an ellipsis, so a long name is cut rather than
                    // wrapping inside the fixed 84-unit row height.
                    Text(
                        text = baseballPlayer.name,
                        color = nameColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = BallyTvRobotoModalTextStyles.favoritesPlayerName
                    )
                    Spacer(modifier = Modifier.width(fhdPxToDp(8f)))
                    // The badge is built only when leaderboardPosition is non-null; a position of
                    // 14 renders the bat icon followed by "14".
                    baseballPlayer.leaderboardPosition?.let { position ->
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(fhdPxToDp(3f)))
                                .background(LeaderboardBadgeBg)
                                .padding(
                                    top = fhdPxToDp(2f),
                                    end = fhdPxToDp(3f),
                                    bottom = fhdPxToDp(2f)
                                )
                                .defaultMinSize(minWidth = fhdPxToDp(32f)),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // Color.Unspecified draws the drawable in its own colors. The badge
                            // has no start padding, so this icon touches the badge's left edge,
                            // and because defaultMinSize follows padding, the 32-unit minimum
                            // width covers only the icon and number.
                            Icon(
                                painter = painterResource(R.drawable.ic_player_bat),
                                contentDescription = null,
                                modifier = Modifier.width(fhdPxToDp(24f)).height(fhdPxToDp(12f)),
                                tint = Color.Unspecified
                            )
                            // Styled inline rather than from BallyTvRobotoModalTextStyles, with
                            // fontSize and lineHeight both set to 18 through fhdSpToSp.
                            Text(
                                text = position.toString(),
                                color = Color.White,
                                fontSize = fhdSpToSp(18f),
                                fontWeight = FontWeight.Bold,
                                fontFamily = ballyThrillFontFamily,
                                letterSpacing = fhdSpToSp(0.02f),
                                lineHeight = fhdSpToSp(18f)
                            )
                        }
                    }
                }
                // Position and number are joined by one space, so "CF" and "1" give "CF 1"; the
                // color follows the focus state through detailsColor.
                Text(
                    text = "${baseballPlayer.position} ${baseballPlayer.number}",
                    color = detailsColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = BallyTvRobotoModalTextStyles.favoritesPlayerDetails
                )
            }
            // Follow button
            Box(
                modifier = Modifier
                    .size(fhdPxToDp(32f))
                    .background(
                        color = StarCircleFocusedBg,
                        shape = CircleShape
                    )
                    .border(
                        width = fhdPxToDp(1f),
                        color = if (isFocused){
                            // The border is transparent when focused and StarCircleBorder
                            // otherwise, while the circle's fill stays StarCircleFocusedBg in both
                            // states.
                            Color.Transparent
                        } else {
                            StarCircleBorder
                        },
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // While isPlayerLoading is true, a spinner with the same 16-unit size and tint
                // replaces the star, so the 32-unit button keeps its layout.
                if (isPlayerLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(fhdPxToDp(16f)),
                        color = starTint,
                        strokeWidth = fhdPxToDp(2f)
                    )
                } else {
                    // Filled or outlined star by isFollowed. The content description uses the
                    // unfollow label resource for a followed player and the follow label
                    // otherwise.
                    Icon(
                        painter = painterResource(
                            if (baseballPlayer.isFollowed) R.drawable.star_filled else R.drawable.star_outline
                        ),
                        contentDescription = stringResource(
                            if (baseballPlayer.isFollowed) R.string.favorites_modal_unfollow_all_button_label
                            else R.string.favorites_modal_follow_all_button_label
                        ),
                        modifier = Modifier.size(fhdPxToDp(16f)),
                        tint = starTint
                    )
                }
            }
        }
    }
}

/**
 * Unfocused row with a badge; isPlayerLoading keeps its false default, so the star icon is shown
 * instead of the spinner.
 */
@Preview(widthDp = 520, heightDp = 120, showBackground = true, backgroundColor = 0xFF000012)
@Composable
private fun PlayerItemDefaultPreview() {
    val baseballPlayer = BaseballPlayer(
        id = "1",
        name = "Konnor Griffin",
        number = "1",
        position = "CF",
        avatarUrl = null,
        isFollowed = false,
        leaderboardPosition = 1
    )

    // The callbacks do nothing and onKeyEvent returns false, so the preview never consumes a key
    // and its focus flag stays fixed.
    PlayerItem(
        baseballPlayer = baseballPlayer,
        isFocused = false,
        onFocusChanged = { },
        onKeyEvent = { false }
    )
}

/**
 * Focused and followed: exercises the inverse text colors, the transparent star border and the
 * highlighted filled star.
 */
@Preview(widthDp = 520, heightDp = 120, showBackground = true, backgroundColor = 0xFF000012)
@Composable
private fun PlayerItemFocusedPreview() {
    val baseballPlayer = BaseballPlayer(
        id = "2",
        name = "Bubba Chandler",
        number = "14",
        position = "SP",
        avatarUrl = null,
        isFollowed = true,
        leaderboardPosition = 14
    )

    PlayerItem(
        baseballPlayer = baseballPlayer,
        isFocused = true,
        onFocusChanged = { },
        onKeyEvent = { false }
    )
}

@Preview(widthDp = 520, heightDp = 120, showBackground = true, backgroundColor = 0xFF000012)
@Composable
private fun PlayerItemNoLeaderboardPreview() {
    // No leaderboardPosition is passed, so whether the badge appears depends on the BaseballPlayer
    // default for that field.
    val baseballPlayer = BaseballPlayer(
        id = "3",
        name = "Temarr Johnson",
        number = "7",
        position = "LF",
        avatarUrl = null,
        isFollowed = false
    )

    PlayerItem(
        baseballPlayer = baseballPlayer,
        isFocused = false,
        onFocusChanged = { },
        onKeyEvent = { false }
    )
}
