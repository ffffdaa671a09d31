/*
 * Draws a fixed-width favorites panel for D-pad navigation: a header, a two-pill tab row, then a
 * spinner, an empty message, a two-column team grid or a one-column prospect list. The caller owns
 * the selection. Focusing a pill calls onTabSelected, and the caller passes the result back as
 * selectedTab, so moving focus between pills switches the content without a click. Cards report
 * follow toggles by id. The caller marks the item in progress with teamLoadingId or
 * playerLoadingId, and FollowStar shows a small spinner on that card only. Every size goes through
 * fhdPxToDp or fhdSpToSp.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.dpadClickable
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.delay

/**
 * Panel background and also the end color of the bottom fade, so the fade blends into the panel
 * rather than into a different shade.
 */
private val PanelColor = Color(0xFF0D0D0D).copy(alpha = 0.78f)
private val TextPrimary = Color(0xFFF1F1F1).copy(alpha = 0.87f)
private val TextSecondary = Color(0xFFF1F1F1).copy(alpha = 0.55f)
private val TabActiveBg = Color(0xFFF1F1F1).copy(alpha = 0.97f)
private val TabActiveText = Color(0xFF0D0D0D)
/**
 * One faint tint used three ways: behind the whole tab row, on the selected but unfocused pill,
 * and on an unfocused team card.
 */
private val TabInactiveBg = Color(0x14F1F1F1)  // ~8% — very faint tint
private val TabInactiveText = Color(0xFFF1F1F1).copy(alpha = 0.87f)
private val TabBorder = TabInactiveBg  // same as background
/**
 * Alpha 0xB2 is 178/255, about 70%. FollowStar checks isFollowed first, so a followed star keeps
 * this tint even on a focused card.
 */
private val StarFollowedColor = Color(0xB2FFFF00)

@Composable
fun MyFavoritesContent(
    selectedTab: FavoritesTab,
    teams: List<Team>,
    players: List<BaseballPlayer>,
    isLoading: Boolean,
    teamLoadingId: String? = null,
    playerLoadingId: String? = null,
    onTabSelected: (FavoritesTab) -> Unit,
    onToggleTeam: (String) -> Unit = {},
    onTogglePlayer: (String) -> Unit = {},
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val panelWidth = fhdPxToDp(620f)
    val horizontalPadding = fhdPxToDp(90f)
    val topPadding = fhdPxToDp(60f)
    // Remembered so each pill gets the same requester on every recomposition. Each pill also holds
    // the other's requester for left and right moves.
    val teamsTabFocus = remember { FocusRequester() }
    val prospectsTabFocus = remember { FocusRequester() }

    // Request focus on Teams tab when first opened
    LaunchedEffect(Unit) {
        // The short wait lets the pill be laid out and attached before focus is requested.
        // Focusing the Teams pill also fires its onFocusChanged, so opening the panel always
        // selects Teams.
        delay(100)
        teamsTabFocus.requestFocus()
    }

    Column(
        modifier = modifier
            .width(panelWidth)
            .fillMaxHeight()
            .background(PanelColor)
            .padding(horizontal = horizontalPadding)
    ) {
        // Header
        Spacer(Modifier.height(topPadding))
        Text(
            text = "My Favorites",
            color = TextPrimary,
            fontSize = fhdSpToSp(28f),
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily
        )
        Spacer(Modifier.height(fhdPxToDp(32f)))

        // Tabs — segmented control style
        val tabShape = RoundedCornerShape(fhdPxToDp(22f))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(TabInactiveBg, tabShape)
                .border(fhdPxToDp(2f), TabBorder, tabShape)
        ) {
            // Left is Cancel, so focus cannot leave the panel leftward from Teams. Right goes
            // straight to Prospects.
            TabPill(
                label = "Teams",
                isActive = selectedTab == FavoritesTab.Teams,
                focusRequester = teamsTabFocus,
                onClick = { onTabSelected(FavoritesTab.Teams) },
                modifier = Modifier.weight(1f),
                leftFocusRequester = FocusRequester.Cancel,
                rightFocusRequester = prospectsTabFocus
            )
            // Right is Cancel, which keeps focus from leaving the panel past the last pill.
            TabPill(
                label = "Prospects",
                isActive = selectedTab == FavoritesTab.Prospects,
                focusRequester = prospectsTabFocus,
                onClick = { onTabSelected(FavoritesTab.Prospects) },
                modifier = Modifier.weight(1f),
                leftFocusRequester = teamsTabFocus,
                rightFocusRequester = FocusRequester.Cancel
            )
        }

        Spacer(Modifier.height(fhdPxToDp(32f)))

        // Content with gradient fade at bottom
        Box(modifier = Modifier.weight(1f)) {
            // Content
            when {
                // Loading is checked before the tab, so the spinner replaces whichever list is
                // selected, even when that list already has items.
                isLoading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(fhdPxToDp(40f)),
                            color = ballyRed
                        )
                    }
                }
                selectedTab == FavoritesTab.Teams -> {
                    // An empty list shows a message in place of the grid, so a tab with no items
                    // has no focusable content below the pills.
                    if (teams.isEmpty()) {
                        EmptyState("No favorite teams yet")
                    } else {
                        // Two fixed columns fill row by row. For example, 5 teams give 3 rows, and
                        // the last row holds one card in the left column.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
                            horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(12f))
                        ) {
                            // The id key keeps each card's state with its team when the list
                            // changes. Compose lazy layouts need unique keys, so two teams with
                            // the same id would fail here.
                            itemsIndexed(teams, key = { _, team -> team.id }) { _, team ->
                                TeamCard(
                                    team = team,
                                    isLoading = team.id == teamLoadingId,
                                    onToggle = onToggleTeam
                                )
                            }
                            // Bottom spacer to allow scrolling past gradient
                            item(span = { GridItemSpan(2) }) {
                                // The height is 60, the same as the fade overlay below. The item
                                // spans both columns, so it always starts its own row under the
                                // last cards.
                                Spacer(Modifier.height(fhdPxToDp(60f)))
                            }
                        }
                    }
                }
                selectedTab == FavoritesTab.Prospects -> {
                    if (players.isEmpty()) {
                        EmptyState("No favorite prospects yet")
                    } else {
                        // The list has no trailing spacer. The last rows scroll only to the
                        // content's bottom edge, where the 60-high fade is drawn.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(fhdPxToDp(4f))
                        ) {
                            // The no-op handler means a left press on a player row does nothing.
                            // PlayerCard still consumes that press, so focus stays on the row.
                            itemsIndexed(players, key = { _, player -> player.id }) { _, player ->
                                PlayerCard(
                                    player = player,
                                    isLoading = player.id == playerLoadingId,
                                    onLeftDpadKey = { },
                                    onToggle = onTogglePlayer
                                )
                            }
                        }
                    }
                }
            }

            // Gradient fade at bottom
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(fhdPxToDp(60f))
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                PanelColor
                            )
                        )
                    )
            )
        }

        // Bottom margin under the content box. The weighted box above takes whatever height the
        // header, tabs and this margin leave.
        Spacer(Modifier.height(fhdPxToDp(40f)))
    }
}

/**
 * Selection follows focus. A pill calls onClick whenever it gains focus, and it has no click
 * handler of its own. Moving focus down to the content and back up to the same pill calls
 * onTabSelected again with the same tab.
 */
@Composable
private fun TabPill(
    label: String,
    isActive: Boolean,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leftFocusRequester: FocusRequester = FocusRequester.Default,
    rightFocusRequester: FocusRequester = FocusRequester.Default
) {
    var isFocused by remember { mutableStateOf(false) }
    // Focus wins over selection. A selected but unfocused pill is drawn with TabInactiveBg on top
    // of the row's own TabInactiveBg, so it looks slightly stronger than the transparent
    // unselected pill.
    val bgColor = when {
        isFocused -> TabActiveBg
        isActive -> TabInactiveBg
        else -> Color.Transparent
    }
    val textColor = when {
        isFocused -> TabActiveText
        else -> TabInactiveText
    }
    val shape = RoundedCornerShape(fhdPxToDp(22f))
    Box(
        modifier = modifier
            .height(fhdPxToDp(44f))
            .background(bgColor, shape)
            .focusRequester(focusRequester)
            .onFocusChanged {
                // Tracks focus so the pill can switch to the bright background and dark text
                // without waiting on the caller.
                isFocused = it.isFocused
                if (it.isFocused) onClick()
            }
            .focusProperties {
                left = leftFocusRequester
                right = rightFocusRequester
                // Up is Cancel, so the pills are the top edge of the panel for D-pad movement.
                up = FocusRequester.Cancel
            }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = textColor,
            fontSize = fhdSpToSp(16f),
            fontWeight = FontWeight.Bold,
            fontFamily = ringsideNarrowFontFamily
        )
    }
}

@Composable
private fun EmptyState(text: String) {
    // The box fills only the width and is not centered in the content height. The message sits
    // near the top of the content area, 60 below the tabs.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = fhdPxToDp(60f)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = TextSecondary,
            fontSize = fhdSpToSp(16f),
            fontFamily = ringsideNarrowFontFamily
        )
    }
}

/**
 * A square-ish tile with the team logo and follow star. The team name appears only as the image's
 * content description, not as visible text.
 */
@Composable
private fun TeamCard(
    team: Team,
    isLoading: Boolean,
    onToggle: (String) -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(fhdPxToDp(8f))
    // The modifier order matters. The background comes before the padding, so it covers the whole
    // tile. dpadClickable comes after focusable, and it toggles by team.id.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(fhdPxToDp(140f))
            .background(if (isFocused) TabActiveBg else TabInactiveBg, shape)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .dpadClickable { onToggle(team.id) }
            .padding(fhdPxToDp(8f)),
        verticalArrangement = Arrangement.spacedBy(fhdPxToDp(8f), Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The favorites icon is used both as the placeholder and on load failure, so a logo that
        // fails to load still leaves a tile of the same size.
        AsyncImage(
            model = team.logoUrl,
            contentDescription = team.name,
            modifier = Modifier.size(fhdPxToDp(72f)),
            placeholder = painterResource(R.drawable.ic_favorites),
            error = painterResource(R.drawable.ic_favorites)
        )
        FollowStar(isFollowed = team.isFollowed, isLoading = isLoading, isFocused = isFocused)
    }
}

@Composable
private fun PlayerCard(
    player: BaseballPlayer,
    isLoading: Boolean,
    onLeftDpadKey: () -> Unit,
    onToggle: (String) -> Unit
) {
    // A row card whose background turns bright on focus. Both text lines flip to the dark
    // TabActiveText so they stay readable on it.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(fhdPxToDp(8f))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(fhdPxToDp(84f))
            .background(if (isFocused) TabActiveBg else Color.Transparent, shape)
            .onFocusChanged { isFocused = it.isFocused }
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) {
                    onLeftDpadKey()
                    true
                } else false
            }
            .focusable()
            .dpadClickable { onToggle(player.id) }
            .padding(horizontal = fhdPxToDp(12f)),
        horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = player.avatarUrl,
            contentDescription = player.name,
            modifier = Modifier.size(fhdPxToDp(60f)),
            placeholder = painterResource(R.drawable.player_placeholder),
            error = painterResource(R.drawable.player_placeholder)
        )
        // The weight gives the text column the width left over after the 60 avatar, the 32 star
        // box and the 12 gaps between them.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = player.name,
                color = if (isFocused) TabActiveText else TextPrimary,
                fontSize = fhdSpToSp(18f),
                fontWeight = FontWeight.SemiBold,
                fontFamily = ringsideNarrowFontFamily,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Position and number are joined with one space. Unlike the name, this line sets no
            // ellipsis, so a long value is simply cut at one line.
            Text(
                text = "${player.position} ${player.number}",
                color = if (isFocused) TabActiveText else TextSecondary,
                fontSize = fhdSpToSp(14f),
                fontFamily = ringsideNarrowFontFamily,
                maxLines = 1
            )
        }
        FollowStar(isFollowed = player.isFollowed, isLoading = isLoading, isFocused = isFocused)
    }
}

/** The follow star of both cards; a spinner takes its place while the toggle runs. */
@Composable
private fun FollowStar(isFollowed: Boolean, isLoading: Boolean, isFocused: Boolean) {
    // The spinner uses the same tint as the star. A toggle in progress on a followed item shows a
    // yellow spinner, and on an unfollowed item it shows a light or dark one depending on focus.
    val tint = when {
        isFollowed -> StarFollowedColor
        isFocused -> TabActiveText
        else -> TextPrimary
    }
    Box(
        modifier = Modifier.size(fhdPxToDp(32f)),
        contentAlignment = Alignment.Center
    ) {
        // The 32 box keeps a fixed size whether the star or the spinner is shown, so the card
        // layout does not shift while a toggle runs.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(fhdPxToDp(16f)),
                color = tint,
                strokeWidth = fhdPxToDp(2f)
            )
        } else {
            Icon(
                painter = painterResource(if (isFollowed) R.drawable.star_filled else R.drawable.star_outline),
                contentDescription = null,
                modifier = Modifier.size(fhdPxToDp(16f)),
                tint = tint
            )
        }
    }
}
