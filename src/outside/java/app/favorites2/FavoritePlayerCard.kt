/*
 * Renders one favorite player as a focusable row card for key-driven navigation. The card has an
 * avatar on the left, the name with an optional leaderboard badge and a position-and-number line
 * in the middle, and a star control on the right. Colors come from the FavoritePlayerCard
 * companion: isSelected picks the card, text and outline colors, player.isFavorite picks the star
 * tint, drawable and label, and isFollowed swaps the star for a spinner. Focus and key handling
 * belong to the caller through the two callbacks, and the composable keeps no state besides a
 * remembered focus lambda.
 */
package app.favorites2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ralvonex.ballylive.dev.R
import dimens.scaledDp
import dimens.scaledSp
import model.FavoritePlayer
import theme.displayFontFamily
import theme.numberFontFamily

/**
 * Abstract and holding only a companion object, so it serves as a namespace for the card's color
 * constants, read as FavoritePlayerCard.name.
 */
abstract class FavoritePlayerCard {

    companion object {
        val unselectedCardColor = Color.Transparent
        val selectedCardColor = Color(0xF7F1F1F1)
        val badgeColor = Color(0xFF016DFF)
        val unselectedNameColor = Color(0xCFF1F1F1)
        val unselectedDetailColor = Color(0x6EF1F1F1)
        /**
         * Used for the name text when the card is selected, and with a lowered alpha for the
         * detail line in that state.
         */
        val accentColor = Color(0xDE0D0D0D)
        val starColor = Color(0xB2FFFF00)
        val outlineColor = Color(0x36F1F1F1)
        /**
         * Despite the name, this fills the 32 dp star circle on the right, not the avatar box,
         * which draws no background of its own.
         */
        val avatarBackgroundColor = Color(0xFF0D0D0D)
    }
}

/**
 * onKeyEvent is attached as given, so by Compose's rule a true result consumes the event and false
 * lets it continue. modifier is applied first in the card's chain, so caller modifiers wrap the
 * card's own sizing and styling.
 */
@Composable
fun FavoritePlayerCardContent(
    modifier: Modifier = Modifier,
    player: FavoritePlayer,
    isSelected: Boolean,
    isFollowed: Boolean,
    onFocusChanged: (FocusState) -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean
) {
    val cardBackground = if (isSelected) {
        FavoritePlayerCard.selectedCardColor
    } else {
        FavoritePlayerCard.unselectedCardColor
    }

    val nameColor = if (isSelected) {
        FavoritePlayerCard.accentColor
    } else {
        FavoritePlayerCard.unselectedNameColor
    }

    val detailColor = if (isSelected) {
        // copy replaces the alpha with 0.7 rather than scaling it, giving a detail line fainter
        // than the selected name.
        FavoritePlayerCard.accentColor.copy(alpha = 0.7f)
    } else {
        FavoritePlayerCard.unselectedDetailColor
    }

    // Tint of the star or progress indicator; the circle behind it is always dark
    val iconColor = when {
        // A favorite always gets starColor. Any other player ends up with unselectedNameColor
        // either way, because nameColor already equals that value when the card is unselected, so
        // the tint does not change with selection.
        player.isFavorite -> FavoritePlayerCard.starColor
        !isSelected -> nameColor
        else -> FavoritePlayerCard.unselectedNameColor
    }

    // Resolved during composition and used as the avatar image's content description.
    val contentDesc = stringResource(R.string.favorites_modal_team_player_content_desc)

        // Order matters in this chain. background fills the rounded shape before clip,
        // onFocusChanged sits before focusable so it observes that node's focus, and padding comes
        // last so the 12 dp horizontal inset shrinks only the content, not the filled and
        // focusable area.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(scaledDp(84f))
                .background(cardBackground, RoundedCornerShape(scaledDp(8f)))
                .clip(RoundedCornerShape(scaledDp(8f)))
                // The focus callback is remembered, keyed on the caller's lambda
                .onFocusChanged(remember<(FocusState) -> Unit>(onFocusChanged) { { onFocusChanged(it) } })
                .focusable()
                .onKeyEvent(onKeyEvent)
                .padding(horizontal = scaledDp(12f))
        ) {
            // fillMaxHeight lets CenterVertically center the avatar, text column and star within
            // the 84 dp card height.
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.spacedBy(scaledDp(12f)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 60 dp circular clip shapes the avatar, and ContentScale.Crop fills that
                // circle without leaving empty bands.
                Box(
                    modifier = Modifier
                        .size(scaledDp(60f))
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Coil loads player.imageUrl with a crossfade. The same placeholder drawable
                    // is used while loading and on error, so a failed load looks the same as a
                    // pending one.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(player.imageUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = contentDesc,
                        placeholder = painterResource(R.drawable.player_placeholder),
                        error = painterResource(R.drawable.player_placeholder),
                        contentScale = ContentScale.Crop
                    )
                }

                // Player info
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(scaledDp(2f))
                ) {
                    // The name and badge share this row. With 4 dp spacing around the 8 dp Spacer,
                    // the badge sits 4 + 8 + 4 = 16 dp after the name, and without a badge the
                    // Spacer still leaves 4 + 8 = 12 dp of trailing space.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(scaledDp(4f)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // maxLines 1 with Ellipsis keeps a long name on one line, and a line
                        // height equal to the 24 sp font size keeps that line tight.
                        Text(
                            text = player.name,
                            color = nameColor,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                fontFamily = displayFontFamily,
                                fontWeight = FontWeight.W800,
                                fontSize = scaledSp(24f),
                                lineHeight = scaledSp(24f),
                                letterSpacing = 0.sp
                            )
                        )
                        Spacer(Modifier.width(scaledDp(8f)))

                        // The badge appears only when leaderboardPosition is non-null, and its
                        // value is shown through toString().
                        player.leaderboardPosition?.let {
                            // Padding is set only on the end, top and bottom, so the bat icon
                            // starts flush with the badge's left edge. minWidth 32 dp stops a
                            // one-digit position from making the badge narrower than that.
                            Row(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(scaledDp(3f)))
                                    .background(FavoritePlayerCard.badgeColor)
                                    .padding(end = scaledDp(3f), top = scaledDp(2f), bottom = scaledDp(2f))
                                    .defaultMinSize(minWidth = scaledDp(32f)),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Color.Unspecified leaves the drawable's own colors untinted, and
                                // the null description marks the icon as decorative.
                                Icon(
                                    painter = painterResource(R.drawable.ic_player_bat),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(scaledDp(24f))
                                        .height(scaledDp(12f)),
                                    tint = Color.Unspecified
                                )
                                Text(
                                    text = it.toString(),
                                    color = Color.White,
                                    fontFamily = numberFontFamily,
                                    fontSize = scaledSp(18f),
                                    fontWeight = FontWeight.W900,
                                    lineHeight = scaledSp(18f),
                                    letterSpacing = scaledSp(0.02f)
                                )
                            }
                        }
                    }

                    // Position and number are joined with one space, so a position of "FW" and
                    // number 9 give "FW 9"; overflow is cut to one line with an ellipsis.
                    Text(
                        text = "${player.position} ${player.number}",
                        color = detailColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontFamily = displayFontFamily,
                            fontWeight = FontWeight.W600,
                            fontSize = scaledSp(21f),
                            lineHeight = scaledSp(24f),
                            letterSpacing = scaledSp(0.21f)
                        )
                    )
                }

                // Star, replaced by a progress indicator while isFollowed is set
                Box(
                    modifier = Modifier
                        .size(scaledDp(32f))
                        .background(FavoritePlayerCard.avatarBackgroundColor, CircleShape)
                        .border(
                            width = scaledDp(1f),
                            color = if (isSelected) Color.Transparent else FavoritePlayerCard.outlineColor,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // isFollowed only chooses spinner versus star here. The spinner matches the
                    // icon's 16 dp size, so the circle's contents keep their size when they swap,
                    // and the circle's outline is transparent while the card is selected.
                    if (isFollowed) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(scaledDp(16f)),
                            color = iconColor,
                            strokeWidth = scaledDp(2f)
                        )
                    } else {
                        // player.isFavorite picks both the drawable and the label. A favorite gets
                        // the filled star with the unfollow string, and any other player gets the
                        // outline star with the follow string.
                        Icon(
                            painter = painterResource(
                                if (player.isFavorite) R.drawable.star_filled else R.drawable.star_outline
                            ),
                            contentDescription = stringResource(
                                if (player.isFavorite) R.string.favorites_modal_unfollow_all_button_label
                                else R.string.favorites_modal_follow_all_button_label
                            ),
                            modifier = Modifier.size(scaledDp(16f)),
                            tint = iconColor
                        )
                    }
                }
            }
        }


}
