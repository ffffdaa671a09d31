/*
 * Builds a single row of engagement counters for a content item: a favorites star with a count, a
 * viewer count and a friends-watching count. EngagementCountersRow decides which counters are
 * visible from the item's flags, its counts and the sign-in state. It adds spacers only between
 * counters that are actually drawn. The two viewer chips share CountChip for their
 * icon-plus-number layout, and all sizes are converted with fhdPxToDp and fhdSpToSp.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.ui.theme.ballyTrayMetadataText
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * Tint used only for the favorites star; the two count chips use ballyTrayMetadataText instead.
 */
private val StarFollowedColor = Color(0xB2FFFF00)

@Composable
fun EngagementCountersRow(
    content: ContentItem,
    isAuthenticated: Boolean,
    modifier: Modifier = Modifier,
    enableFavorites: Boolean = true,
    topSpacing: Dp = 18f.fhdPxToDp()
) {
    // Null counts are treated as zero before summing, so teams 2 and players null give 2.
    val favoritesCount = (content.favoriteTeamsCount ?: 0) + (content.favoritePlayersCount ?: 0)
    // Favorites need sign-in, the enableFavorites switch, a non-channel item and a positive total;
    // a total of 0 hides the star completely.
    val showFavorites = isAuthenticated && enableFavorites && !content.isChannel && favoritesCount > 0
    // Upcoming and rehab items hide both viewer counters but not favorites, while channels hide
    // all three counters.
    val canShowViewershipCounters = !content.isChannel && !content.isUpcoming && !content.isRehab
    val showWatching = canShowViewershipCounters && shouldShowWatchingCount(content.watchingCount)
    // Friends watching also requires sign-in, unlike the plain watching count, which needs no
    // sign-in.
    val showFriendsWatching = isAuthenticated && canShowViewershipCounters && (content.friendsWatchingCount ?: 0) > 0

    // Spacing between adjacent chips: Star -> Watching and Watching -> Friends.
    val interChipSpacing = 15f.fhdPxToDp()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A topSpacing of zero or less skips the spacer entirely instead of adding an empty one.
        if (topSpacing > 0.dp) {
            Spacer(modifier = Modifier.height(topSpacing))
        }

        // The row keeps a fixed height, so the counters stay vertically centred whichever subset
        // is shown.
        Row(
            modifier = Modifier.height(32f.fhdPxToDp()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            if (showFavorites) {
                // The paddings sit inside the 27-unit size, so the star is drawn smaller than the
                // chip icons and shifted up slightly.
                Icon(
                    painter = painterResource(R.drawable.star_filled),
                    contentDescription = null,
                    modifier = Modifier
                        .size(27f.fhdPxToDp())
                        .padding(1f.fhdPxToDp())
                        .padding(bottom = 1.6f.fhdPxToDp()),
                    tint = StarFollowedColor
                )
                Spacer(modifier = Modifier.width(4f.fhdPxToDp()))
                Text(
                    text = favoritesCount.toString(),
                    color = ballyTrayMetadataText,
                    fontSize = 26f.fhdSpToSp(),
                    fontWeight = FontWeight.Normal,
                    fontFamily = robotoFlex
                )
            }

            // A gap is added only when counters exist on both sides, so the row never starts or
            // ends with spacing.
            if (showFavorites && showWatching) {
                Spacer(modifier = Modifier.width(interChipSpacing))
            }

            if (showWatching) {
                WatchingCountChip(
                    watchingCount = content.watchingCount ?: 0
                )
            }

            // Friends gets a leading gap if either earlier counter is visible; with only friends
            // shown, it sits flush at the start.
            if ((showFavorites || showWatching) && showFriendsWatching) {
                Spacer(modifier = Modifier.width(interChipSpacing))
            }

            if (showFriendsWatching) {
                FriendsWatchingCountChip(
                    friendsWatchingCount = content.friendsWatchingCount ?: 0
                )
            }
        }
    }
}

/** The watching chip shows only for a positive viewer count; a null count counts as zero. */
private fun shouldShowWatchingCount(watchingCount: Int?): Boolean = (watchingCount ?: 0) > 0

/** Viewer count: the watching icon followed by the count. */
@Composable
private fun WatchingCountChip(watchingCount: Int) = CountChip(R.drawable.ic_watching_epg, watchingCount)

/** Friends watching: the people icon followed by the count. */
@Composable
private fun FriendsWatchingCountChip(friendsWatchingCount: Int) =
    CountChip(R.drawable.people_trays_md_icon, friendsWatchingCount)

/**
 * Draws an icon and its count at the same icon and text size as the star block, but without the
 * star's inner padding.
 */
@Composable
private fun CountChip(iconRes: Int, count: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(27f.fhdPxToDp()),
            tint = ballyTrayMetadataText
        )
        Spacer(modifier = Modifier.width(4f.fhdPxToDp()))
        Text(
            text = count.toString(),
            color = ballyTrayMetadataText,
            fontSize = 26f.fhdSpToSp(),
            fontWeight = FontWeight.Normal,
            fontFamily = robotoFlex
        )
    }
}
