/*
 * Renders the favorites side panel for a D-pad screen and turns key presses into
 * FavoritesModalAction callbacks. FavoritesUiState picks what is shown: a loading spinner, an
 * error with a retry button, a sign-in prompt (alone or over a disabled team and player view), or
 * the full team row, follow-all header and player list. FavoritesModal owns all focus state: a
 * FocusZone naming the active region, the focused team and player indexes, and one FocusRequester
 * per team id. It passes these down to TeamSelectorRow, PlayersHeaderRow and PlayersListSection as
 * plain values plus callbacks that write back into that state. Keyed LaunchedEffects move focus
 * when the state or the team count changes, and keep the player list scrolled to the focused row.
 * The player list is one focusable box that moves an index rather than focusing rows, and the
 * previews drive the panel with in-memory state that applies the follow actions locally.
 */
package com.ralvonex.ballylive.feature.presentation.favorites

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.presentation.favorites.components.FollowAllButton
import com.ralvonex.ballylive.feature.presentation.favorites.components.PlayerItem
import com.ralvonex.ballylive.feature.presentation.favorites.components.TeamCard
import com.ralvonex.ballylive.feature.presentation.player.FavoritesUiState
import com.ralvonex.ballylive.ui.theme.BallyTvRobotoModalTextStyles
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * Shared palette: ModalBg fills the panel, ModalBorder outlines both the panel and the team row,
 * and TextPrimary colours the headings, messages and spinner.
 */
private val ModalBg = Color(0xDE0D0D0D)
private val ModalBorder = Color(0x21F1F1F1)
private val TextPrimary = Color(0xDEF1F1F1)

/**
 * Stateless about data: everything shown comes from state, and every user intent leaves through
 * onAction. Only focus and scroll state is remembered here, so it survives recomposition but is
 * lost when the modal leaves composition.
 */
@Composable
fun FavoritesModal(
    modifier: Modifier = Modifier,
    state: FavoritesUiState,
    onAction: (FavoritesModalAction) -> Unit,
) {
    // Idle counts as loading, so the spinner shows before the first load result arrives, and the
    // focus effects below wait until data is present.
    val isLoading = state is FavoritesUiState.Loading || state is FavoritesUiState.Idle
    // Only the two states that carry data expose teams and players; Loading, Idle, Error and
    // NotLoggedIn all fall back to empty collections, so the lookups below never need a null
    // check.
    val teams = when (state) {
        is FavoritesUiState.Success -> state.teams
        is FavoritesUiState.NotLoggedInWithData -> state.teams
        else -> emptyList()
    }
    val playersByTeam = when (state) {
        is FavoritesUiState.Success -> state.playersByTeam
        is FavoritesUiState.NotLoggedInWithData -> state.playersByTeam
        else -> emptyMap()
    }

    val playersListState = rememberLazyListState()
    // Index into teams of the selected team. Every state shares it, and any change to it resets
    // the player index and the scroll (see the effect keyed on it).
    var focusedTeamIndex by remember { mutableIntStateOf(0) }
    // Logical cursor in the players list, moved by the list's key handler. Rows never take focus
    // themselves.
    var focusedPlayerIndex by remember { mutableIntStateOf(0) }
    // Copy of focusedPlayerIndex that rows read for their highlight. It is written only inside the
    // effects, so the highlight changes in the same step that adjusts the scroll.
    var displayedFocusedPlayerIndex by remember { mutableIntStateOf(0) }
    // Tells the scroll effect which edge to check. INITIAL means "do not scroll", and is used
    // whenever the index is reset instead of stepped.
    var lastNavigationDirection by remember { mutableStateOf(NavigationDirection.INITIAL) }
    // The region that currently owns D-pad input; it starts on the team row.
    var focusZone by remember { mutableStateOf(FocusZone.TEAMS) }

    // getOrNull keeps this safe when the team list shrinks below the stored index: the id becomes
    // null, and currentPlayers is empty.
    val focusedTeamId = teams.getOrNull(focusedTeamIndex)?.id
    val currentPlayers = if (focusedTeamId != null) playersByTeam[focusedTeamId].orEmpty() else emptyList()
    // An empty roster is never "all followed". For example, zero players gives false, so the
    // button offers follow-all, while three players all with isFollowed true gives true.
    val allFollowed = currentPlayers.isNotEmpty() && currentPlayers.all { it.isFollowed }

    // Requesters are keyed by team id, not by position, so a card keeps its requester when the
    // teams are reordered. The map is remembered, so the same instances survive recomposition.
    val teamFocusRequesters = remember { mutableMapOf<String, FocusRequester>() }
    val playersListFocusRequester = remember { FocusRequester() }
    val followAllFocusRequester = remember { FocusRequester() }
    val signInFocusRequester = remember { FocusRequester() }
    val retryFocusRequester = remember { FocusRequester() }

    // Creates a requester lazily the first time a team id is asked for. The card's modifier and
    // the code that moves focus both call this, so they get the same instance.
    fun focusRequesterForTeam(teamId: String): FocusRequester =
        teamFocusRequesters.getOrPut(teamId) { FocusRequester() }

    // Runs once on first composition and covers a modal that opens with data already loaded. A
    // requestFocus here depends on the card having been composed in the same pass.
    LaunchedEffect(Unit) {
        if (!isLoading && teams.isNotEmpty()) {
            focusedTeamIndex = 0
            focusZone = FocusZone.TEAMS
            focusRequesterForTeam(teams[0].id).requestFocus()
        }
    }

    // Keyed on the state value, so it reruns whenever a different state arrives. Error and
    // NotLoggedIn move focus onto their single button; Success is left to the effects below.
    LaunchedEffect(state) {
        when (state) {
            is FavoritesUiState.Error -> {
                focusZone = FocusZone.RETRY_BUTTON
                retryFocusRequester.requestFocus()
            }
            is FavoritesUiState.NotLoggedIn -> {
                focusZone = FocusZone.SIGN_IN
                signInFocusRequester.requestFocus()
            }
            is FavoritesUiState.NotLoggedInWithData -> {
                // With data but no sign-in, focus still goes to the sign-in button rather than to
                // a team card. The team index resets so the greyed-out view behind the prompt
                // shows the first team. An empty team list leaves focus untouched.
                if (state.teams.isNotEmpty()) {
                    focusedTeamIndex = 0
                    focusZone = FocusZone.SIGN_IN
                    signInFocusRequester.requestFocus()
                }
            }
            else -> Unit
        }
    }

    // Reruns when loading finishes or the team count changes. It only grabs team focus while the
    // zone is still TEAMS, or RETRY_BUTTON left over from an error whose button is now gone, so it
    // never pulls focus away from sign-in or the players list.
    LaunchedEffect(isLoading, teams.size) {
        if (!isLoading && teams.isNotEmpty() &&
            (focusZone == FocusZone.TEAMS || focusZone == FocusZone.RETRY_BUTTON)
        ) {
            // Setting the index to 0 also retriggers the team-change effect below, but only if the
            // index was not 0 already.
            focusedTeamIndex = 0
            focusZone = FocusZone.TEAMS
            focusRequesterForTeam(teams[0].id).requestFocus()
        }
    }

    // Keyed on the team index, so it also runs on first composition. Switching teams puts the
    // player cursor, its highlight and the list scroll back at the top, so an index left over from
    // the previous roster cannot point past the new one.
    LaunchedEffect(focusedTeamIndex) {
        lastNavigationDirection = NavigationDirection.INITIAL
        focusedPlayerIndex = 0
        displayedFocusedPlayerIndex = 0
        playersListState.scrollToItem(0)
    }

    // Keeps the focused player row inside the visible part of the list while navigating.
    LaunchedEffect(focusedPlayerIndex) {
        // The displayed index follows the logical one before any scrolling. If the list is not
        // laid out yet, the highlight still updates.
        displayedFocusedPlayerIndex = focusedPlayerIndex
        val visibleItems = playersListState.layoutInfo.visibleItemsInfo
        // No visible items happens when the empty-message text replaces the list, or before the
        // first layout; with nothing measured there is nothing to scroll against.
        if (visibleItems.isEmpty()) return@LaunchedEffect
        val firstVisible = visibleItems.first().index
        val lastVisible = visibleItems.last().index
        when (lastNavigationDirection) {
            NavigationDirection.DOWN -> {
                if (focusedPlayerIndex >= lastVisible) {
                    // Example: 6 visible rows with indexes 0 to 5, and the cursor moves down to 5.
                    // Then 5 >= lastVisible, the target is 5 - (6 - 2) = 1, and rows 1 to 6 come
                    // into view, so one row stays visible below the cursor. coerceAtLeast(0) stops
                    // a negative target when the list shows more rows than the cursor index.
                    val targetFirstIndex = (focusedPlayerIndex - (visibleItems.size - 2)).coerceAtLeast(0)
                    playersListState.scrollToItem(targetFirstIndex)
                }
            }
            NavigationDirection.UP -> {
                // Moving up only scrolls once the cursor reaches the first visible row, and then
                // pins that row to the top.
                if (focusedPlayerIndex <= firstVisible) {
                    playersListState.scrollToItem(focusedPlayerIndex)
                }
            }
            NavigationDirection.INITIAL -> Unit
        }
    }

    // Fixed-width panel filling the height of its parent. The clip after background and border
    // keeps children inside the rounded corners.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .padding(vertical = fhdPxToDp(60f))
            .padding(end = fhdPxToDp(135f))
            .width(fhdPxToDp(425f))
            .background(ModalBg, RoundedCornerShape(fhdPxToDp(24f)))
            .border(fhdPxToDp(1f), ModalBorder, RoundedCornerShape(fhdPxToDp(24f)))
            .clip(RoundedCornerShape(fhdPxToDp(24f))),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            when (state) {
                is FavoritesUiState.NotLoggedInWithData -> Box(modifier = Modifier.fillMaxSize()) {
                    // canFocus = false comes through focusProperties here, and the callbacks
                    // passed below are no-ops, so the team row, header and list beneath do not
                    // react to keys.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .focusProperties { canFocus = false },
                    ) {
                        // focusZone is passed as SIGN_IN, so no team card gets the focused style;
                        // the selected team is still marked through focusedTeamIndex.
                        TeamSelectorRow(
                            teams = state.teams,
                            focusedTeamIndex = focusedTeamIndex,
                            focusZone = FocusZone.SIGN_IN,
                            teamLoadingId = null,
                            focusRequesterForTeam = ::focusRequesterForTeam,
                            onFocusedTeamIndexChanged = { focusedTeamIndex = it },
                            onFocusZoneChanged = {},
                            followAllButtonFocusRequester = followAllFocusRequester,
                            onAction = {},
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = fhdPxToDp(18f))
                                .padding(horizontal = fhdPxToDp(18f)),
                        )
                        Spacer(Modifier.height(fhdPxToDp(30f)))
                        val currentTeamName = teams.getOrNull(focusedTeamIndex)?.name.orEmpty()
                        PlayersHeaderRow(
                            teamName = currentTeamName,
                            isFocused = false,
                            allFollowed = false,
                            isFollowAllLoading = false,
                            followAllButtonFocusRequester = followAllFocusRequester,
                            onFocusChanged = {},
                            onKeyEvent = { false },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = fhdPxToDp(18f)),
                        )
                        Spacer(Modifier.height(fhdPxToDp(30f)))
                        PlayersListSection(
                            players = currentPlayers,
                            displayedFocusedPlayerIndex = -1,
                            focusZone = FocusZone.SIGN_IN,
                            playerLoadingId = null,
                            emptyMessage = stringResource(R.string.favorites_modal_empty_players),
                            listState = playersListState,
                            playerListFocusRequester = playersListFocusRequester,
                            onFocused = {},
                            onKeyEvent = { false },
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                        )
                    }
                    // Same sign-in handler as the NotLoggedIn branch. Only key-down of center or
                    // enter counts, so each press sends SignIn once and not again on release.
                    FavoritesNotLoggedInContent(
                        isFocused = focusZone == FocusZone.SIGN_IN,
                        signInButtonFocusRequester = signInFocusRequester,
                        onFocused = { focusZone = FocusZone.SIGN_IN },
                        onKeyEvent = { keyEvent ->
                            if (keyEvent.type == KeyEventType.KeyDown &&
                                keyEvent.nativeKeyEvent.keyCode in listOf(
                                    NativeKeyEvent.KEYCODE_DPAD_CENTER,
                                    NativeKeyEvent.KEYCODE_ENTER,
                                )
                            ) {
                                onAction(FavoritesModalAction.SignIn)
                                true
                            } else false
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xF00D0D0D)),
                    )
                }

                is FavoritesUiState.Success -> {
                    // The zone is read once into a local, so the team row and the header are drawn
                    // from the same value in this pass.
                    val zone = focusZone
                    TeamSelectorRow(
                        teams = state.teams,
                        focusedTeamIndex = focusedTeamIndex,
                        focusZone = zone,
                        teamLoadingId = state.teamLoadingId,
                        focusRequesterForTeam = ::focusRequesterForTeam,
                        onFocusedTeamIndexChanged = { focusedTeamIndex = it },
                        onFocusZoneChanged = { focusZone = it },
                        followAllButtonFocusRequester = followAllFocusRequester,
                        onAction = onAction,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = fhdPxToDp(18f))
                            .padding(horizontal = fhdPxToDp(18f)),
                    )
                    Spacer(Modifier.height(fhdPxToDp(30f)))
                    val currentTeamName = teams.getOrNull(focusedTeamIndex)?.name.orEmpty()
                    PlayersHeaderRow(
                        teamName = currentTeamName,
                        isFocused = zone == FocusZone.FOLLOW_ALL_BUTTON,
                        allFollowed = allFollowed,
                        isFollowAllLoading = focusedTeamId != null && state.followAllLoadingTeamId == focusedTeamId,
                        followAllButtonFocusRequester = followAllFocusRequester,
                        onFocusChanged = { hasFocus -> if (hasFocus) focusZone = FocusZone.FOLLOW_ALL_BUTTON },
                        // Follow-all button: up returns to the team row, down enters the players list.
                        onKeyEvent = { keyEvent ->
                            if (keyEvent.type != KeyEventType.KeyDown) {
                                false
                            } else when (keyEvent.nativeKeyEvent.keyCode) {
                                NativeKeyEvent.KEYCODE_DPAD_UP -> {
                                    // If the index no longer matches a team, the key is still
                                    // consumed and focus stays where it is.
                                    teams.getOrNull(focusedTeamIndex)?.let { team ->
                                        focusZone = FocusZone.TEAMS
                                        focusRequesterForTeam(team.id).requestFocus()
                                    }
                                    true
                                }
                                NativeKeyEvent.KEYCODE_DPAD_DOWN -> {
                                    // With no players the down key is swallowed, so focus cannot
                                    // drop into an empty list.
                                    if (currentPlayers.isNotEmpty()) {
                                        // INITIAL plus index 0 makes the scroll effect skip
                                        // scrolling on entry. The list was already scrolled to the
                                        // top when the team changed.
                                        lastNavigationDirection = NavigationDirection.INITIAL
                                        focusedPlayerIndex = 0
                                        focusZone = FocusZone.PLAYERS
                                        playersListFocusRequester.requestFocus()
                                    }
                                    true
                                }
                                NativeKeyEvent.KEYCODE_DPAD_CENTER,
                                NativeKeyEvent.KEYCODE_ENTER,
                                -> {
                                    // A second press while this team's follow-all request is
                                    // pending is ignored, which avoids sending the action twice.
                                    if (focusedTeamId != null && state.followAllLoadingTeamId != focusedTeamId) {
                                        // allFollowed picks the direction. For example, 5 players
                                        // with 5 followed sends UnfollowAllPlayers; 5 players with
                                        // 4 followed sends FollowAllPlayers.
                                        onAction(if (allFollowed) FavoritesModalAction.UnfollowAllPlayers(focusedTeamId) else FavoritesModalAction.FollowAllPlayers(focusedTeamId))
                                    }
                                    true
                                }
                                else -> false
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = fhdPxToDp(18f)),
                    )
                    Spacer(Modifier.height(fhdPxToDp(30f)))
                    PlayersListSection(
                        players = currentPlayers,
                        displayedFocusedPlayerIndex = displayedFocusedPlayerIndex,
                        focusZone = focusZone,
                        playerLoadingId = state.playerLoadingId,
                        emptyMessage = stringResource(R.string.favorites_modal_empty_players),
                        listState = playersListState,
                        playerListFocusRequester = playersListFocusRequester,
                        onFocused = { focusZone = FocusZone.PLAYERS },
                        onKeyEvent = { keyEvent ->
                            if (focusZone != FocusZone.PLAYERS) {
                                false
                            } else if (keyEvent.type != KeyEventType.KeyDown) {
                                false
                            } else when (keyEvent.nativeKeyEvent.keyCode) {
                                NativeKeyEvent.KEYCODE_DPAD_UP -> {
                                    // Stepping up from row 0 leaves the list for the follow-all
                                    // button. Every other up press just moves the cursor and marks
                                    // the direction for the scroll effect.
                                    if (focusedPlayerIndex > 0) {
                                        lastNavigationDirection = NavigationDirection.UP
                                        focusedPlayerIndex -= 1
                                    } else {
                                        focusZone = FocusZone.FOLLOW_ALL_BUTTON
                                        followAllFocusRequester.requestFocus()
                                    }
                                    true
                                }
                                NativeKeyEvent.KEYCODE_DPAD_DOWN -> {
                                    // Down on the last row is consumed without moving, so focus
                                    // cannot leave the list downward.
                                    if (focusedPlayerIndex < currentPlayers.lastIndex) {
                                        lastNavigationDirection = NavigationDirection.DOWN
                                        focusedPlayerIndex += 1
                                    }
                                    true
                                }
                                // Left and right are swallowed so the framework's own focus search
                                // cannot jump sideways out of the list.
                                NativeKeyEvent.KEYCODE_DPAD_LEFT,
                                NativeKeyEvent.KEYCODE_DPAD_RIGHT,
                                -> true
                                NativeKeyEvent.KEYCODE_DPAD_CENTER,
                                NativeKeyEvent.KEYCODE_ENTER,
                                -> {
                                    // getOrNull covers a cursor left beyond a roster that shrank.
                                    // The toggle is skipped while that player's request is
                                    // pending.
                                    currentPlayers.getOrNull(focusedPlayerIndex)?.let { player ->
                                        if (state.playerLoadingId != player.id) {
                                            onAction(FavoritesModalAction.PlayerFollowToggle(player.id))
                                        }
                                    }
                                    true
                                }
                                else -> false
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                    )
                }

                is FavoritesUiState.NotLoggedIn -> FavoritesNotLoggedInContent(
                    isFocused = focusZone == FocusZone.SIGN_IN,
                    signInButtonFocusRequester = signInFocusRequester,
                    onFocused = { focusZone = FocusZone.SIGN_IN },
                    onKeyEvent = { keyEvent ->
                        if (keyEvent.type == KeyEventType.KeyDown &&
                            keyEvent.nativeKeyEvent.keyCode in listOf(
                                NativeKeyEvent.KEYCODE_DPAD_CENTER,
                                NativeKeyEvent.KEYCODE_ENTER,
                            )
                        ) {
                            onAction(FavoritesModalAction.SignIn)
                            true
                        } else false
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xF00D0D0D)),
                )

                is FavoritesUiState.Error -> FavoritesErrorContent(
                    isFocused = focusZone == FocusZone.RETRY_BUTTON,
                    retryButtonFocusRequester = retryFocusRequester,
                    onFocused = { focusZone = FocusZone.RETRY_BUTTON },
                    onKeyEvent = { keyEvent ->
                        if (keyEvent.type == KeyEventType.KeyDown &&
                            keyEvent.nativeKeyEvent.keyCode in listOf(
                                NativeKeyEvent.KEYCODE_DPAD_CENTER,
                                NativeKeyEvent.KEYCODE_ENTER,
                            )
                        ) {
                            // Retry is sent only on key-down of center or enter; other keys return
                            // false and pass through.
                            onAction(FavoritesModalAction.Retry)
                            true
                        } else false
                    },
                    modifier = Modifier.fillMaxSize(),
                )

                else -> Unit
            }

            // The overlay is placed in the column after whatever branch content was drawn.
            if (isLoading) {
                FavoritesLoadingOverlay()
            }
        }

        // Declared after the column, so this gradient strip is drawn over the bottom edge of every
        // state's content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(fhdPxToDp(60f))
                .align(Alignment.BottomCenter)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(Color.Transparent, Color.Black),
                    ),
                ),
        )
    }
}


// Lays out the team players heading beside the follow-all button.
@Composable
private fun PlayersHeaderRow(
    teamName: String,
    isFocused: Boolean,
    allFollowed: Boolean,
    isFollowAllLoading: Boolean,
    followAllButtonFocusRequester: FocusRequester,
    onFocusChanged: (Boolean) -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    modifier: Modifier = Modifier,
) {
    // The heading takes the remaining width through weight, so the follow-all button keeps its own
    // size; a long team name wraps to two lines and then ends in an ellipsis.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.favorites_modal_team_players, teamName),
            modifier = Modifier
                .weight(1f)
                .padding(end = fhdPxToDp(12f)),
            color = TextPrimary,
            style = BallyTvRobotoModalTextStyles.favoritesPlayersHeader,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )

        // The parent's followAllFocusRequester is attached here, which is how the team row's down
        // key and the list's up key reach this button.
        FollowAllButton(
            modifier = Modifier.focusRequester(followAllButtonFocusRequester),
            isFocused = isFocused,
            allFollowed = allFollowed,
            isLoading = isFollowAllLoading,
            onFocusChanged = onFocusChanged,
            onKeyEvent = onKeyEvent,
        )
    }
}

// Text colour of the empty-list message.

// Shows either the empty message (when there are no players) or the scrollable player list.
@Composable
private fun PlayersListSection(
    players: List<BaseballPlayer>,
    displayedFocusedPlayerIndex: Int,
    focusZone: FocusZone,
    playerLoadingId: String?,
    emptyMessage: String? = null,
    listState: LazyListState,
    playerListFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    modifier: Modifier = Modifier,
) {
    // The whole list is one focus target. The requester must come before focusable in the chain to
    // attach to it, and onPreviewKeyEvent sees keys before any child would.
    Box(
        modifier = modifier
            .padding(horizontal = fhdPxToDp(12f))
            .focusRequester(playerListFocusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .focusable()
            .onPreviewKeyEvent(onKeyEvent),
        contentAlignment = Alignment.TopStart,
    ) {
        // Players with a blank or null message still fall into the else branch, which draws an
        // empty LazyColumn.
        if (players.isEmpty() && !emptyMessage.isNullOrBlank()) {
            Text(
                text = emptyMessage,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = fhdPxToDp(40f))
                    .align(Alignment.Center),
                color = TextPrimary,
                style = BallyTvRobotoModalTextStyles.favoritesErrorMessage,
            )
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(bottom = fhdPxToDp(68f)),
                verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
            ) {
                // Keys are player ids, so rows keep their identity when follow flags change.
                // LazyColumn requires unique keys, and two players with the same id in one roster
                // make it throw.
                itemsIndexed(
                    items = players,
                    key = { _, player -> player.id },
                ) { index, player ->
                    PlayersListItemContent(
                        players = players,
                        displayedFocusedPlayerIndex = displayedFocusedPlayerIndex,
                        focusZone = focusZone,
                        playerLoadingId = playerLoadingId,
                        index = index,
                        player = player,
                    )
                }
            }
        }
    }
}

// One player row. The list box holds focus and handles the keys, so the row's highlight comes from
// the displayed index, and only while the players zone is active.
@Composable
private fun PlayersListItemContent(
    players: List<BaseballPlayer>,
    displayedFocusedPlayerIndex: Int,
    focusZone: FocusZone,
    playerLoadingId: String?,
    index: Int,
    player: BaseballPlayer,
) {
    PlayerItem(
        baseballPlayer = player,
        isFocused = focusZone == FocusZone.PLAYERS && index == displayedFocusedPlayerIndex,
        isPlayerLoading = playerLoadingId == player.id,
        onFocusChanged = {},
        onKeyEvent = { false },
    )
}

// Favorites content for users who are not signed in: a rationale text and a focusable sign-in button.
@Suppress("LongParameterList")
@Composable
private fun FavoritesNotLoggedInContent(
    isFocused: Boolean,
    signInButtonFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    modifier: Modifier = Modifier,
) {
    // The text and the button are centred vertically by Arrangement.Center within whatever height
    // the caller gives.
    Column(
        modifier =
            modifier.padding(
                horizontal = fhdPxToDp(42f),
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.favorites_modal_sign_in_to_follow_rationale),
            color = Color(0xFFF1F1F1),
            style = BallyTvRobotoModalTextStyles.favoritesNotLoggedInRationale,
        )
        Spacer(Modifier.height(fhdPxToDp(40f)))
        // The focus lambda is remembered per onFocused instance. It reacts only to gaining focus,
        // so losing focus does not change the zone.
        val onFocusChange =
            remember(onFocused) {
                { focusState: FocusState ->
                    if (focusState.isFocused) {
                        onFocused()
                    }
                }
            }
        // The fill colour switches on isFocused and is the only visible focus cue. The focus
        // modifiers follow the background, with the requester ahead of focusable so that
        // requestFocus lands on this box.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(fhdPxToDp(44f))
                    .background(
                        color =
                            if (isFocused) {
                                Color(0xF8F1F1F1)
                            } else {
                                Color(0x99F1F1F1)
                            },
                        shape =
                            RoundedCornerShape(
                                fhdPxToDp(8f),
                            ),
                    ).focusRequester(signInButtonFocusRequester)
                    .onFocusChanged(onFocusChange)
                    .focusable()
                    .onPreviewKeyEvent(onKeyEvent),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(8f)),
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_sign_in),
                    contentDescription = null,
                    modifier = Modifier.size(fhdPxToDp(20f)),
                    tint = Color.Black,
                )
                Text(
                    text = stringResource(R.string.favorites_modal_sign_in_button_label),
                    color = Color.Black,
                    style = BallyTvRobotoModalTextStyles.favoritesModalCtaLabel,
                )
            }
        }
    }
}


/**
 * Retry screen. The text comes from a fixed string resource, not from the message carried by the
 * error state.
 */
@Composable
private fun FavoritesErrorContent(
    isFocused: Boolean,
    retryButtonFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier =
            modifier.padding(
                horizontal = 42f.fhdPxToDp(),
                vertical = 0.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(36f.fhdPxToDp()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Two equal weighted spacers, this one and the one at the end, split the leftover height,
        // which centres the message and the button vertically.
        Spacer(Modifier.weight(1f))

        Text(
            text = stringResource(R.string.favorites_modal_error_fallback),
            color = TextPrimary,
            style = BallyTvRobotoModalTextStyles.favoritesErrorMessage,
        )

        // Built the same way as the sign-in button: a colour swap on focus, the requester before
        // focusable, and keys handled in the preview phase.
        val buttonModifier =
            Modifier
                .fillMaxWidth()
                .height(44f.fhdPxToDp())
                .background(
                    color = if (isFocused) Color(0xF8F1F1F1) else Color(0x99F1F1F1),
                    shape = RoundedCornerShape(8f.fhdPxToDp()),
                ).focusRequester(retryButtonFocusRequester)
                .onFocusChanged { if (it.isFocused) onFocused() }
                .focusable()
                .onPreviewKeyEvent { onKeyEvent(it) }

        Box(modifier = buttonModifier, contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.favorites_modal_retry),
                color = Color.Black,
                style = BallyTvRobotoModalTextStyles.favoritesModalCtaLabel,
            )
        }

        Spacer(Modifier.weight(1f))
    }
}

/**
 * Centred spinner filling its parent; shown while the state is Loading or Idle.
 */
@Composable
private fun FavoritesLoadingOverlay(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(40f.fhdPxToDp()),
            color = TextPrimary,
        )
    }
}

/**
 * Drives the modal from a local state so the follow actions can be tried interactively without a
 * view model.
 */
@Composable
private fun FavoritesModalSuccessPreview() {
    val teams = listOf(
        Team(id = "1", name = "Altoona", logoUrl = null, isFollowed = true),
        Team(id = "2", name = "New Hampshire", logoUrl = null, isFollowed = false),
    )
    val playersByTeam = mapOf(
        "1" to listOf(
            BaseballPlayer(id = "1", name = "Konnor Griffin", number = "1", position = "", avatarUrl = null, isFollowed = true, leaderboardPosition = 1),
            BaseballPlayer(id = "2", name = "Bubba Chandler", number = "2", position = "", avatarUrl = null, isFollowed = false, leaderboardPosition = 14),
            BaseballPlayer(id = "3", name = "Temarr Johnson", number = "7", position = "", avatarUrl = null, isFollowed = false),
            BaseballPlayer(id = "4", name = "Nick Yorke", number = "12", position = "", avatarUrl = null, isFollowed = false),
            BaseballPlayer(id = "5", name = "Omar Alfonzo", number = "15", position = "", avatarUrl = null, isFollowed = false),
        ),
        "2" to listOf(
            BaseballPlayer(id = "6", name = "John Smith", number = "3", position = "", avatarUrl = null, isFollowed = false, leaderboardPosition = 2),
            BaseballPlayer(id = "7", name = "Mike Johnson", number = "8", position = "", avatarUrl = null, isFollowed = true),
            BaseballPlayer(id = "8", name = "Chris Davis", number = "11", position = "", avatarUrl = null, isFollowed = false),
        ),
    )
    var favState by remember {
        // Typed as FavoritesUiState rather than Success, so the variable could hold any state,
        // though the handler below edits only Success.
        mutableStateOf<FavoritesUiState>(
            FavoritesUiState.Success(
                teams = teams,
                playersByTeam = playersByTeam,
            )
        )
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = favState,
            onAction = { action ->
                // Only a loaded state can be edited by the preview's actions
                val current = favState as? FavoritesUiState.Success ?: return@FavoritesModal
                when (action) {
                    is FavoritesModalAction.TeamFollowToggle -> {
                        // Flips just the team whose id matches; the other teams are kept as they
                        // are.
                        favState = current.copy(
                            teams = current.teams.map { team ->
                                if (team.id == action.teamId) team.copy(isFollowed = !team.isFollowed) else team
                            },
                        )
                    }
                    is FavoritesModalAction.PlayerFollowToggle -> {
                        // Searches every team's roster, so a player id listed under two teams
                        // would flip in both.
                        favState = current.copy(
                            playersByTeam = current.playersByTeam.mapValues { (_, playerList) ->
                                playerList.map { player ->
                                    if (player.id == action.playerId) player.copy(isFollowed = !player.isFollowed) else player
                                }
                            },
                        )
                    }
                    is FavoritesModalAction.FollowAllPlayers -> {
                        // Sets every player of the matching team to followed. FollowAll and
                        // UnfollowAll differ only in the flag written; SignIn, Retry and
                        // TeamFocused fall through and do nothing here.
                        favState = current.copy(
                            playersByTeam = current.playersByTeam.mapValues { (teamId, playerList) ->
                                if (teamId == action.teamId) playerList.map { it.copy(isFollowed = true) } else playerList
                            },
                        )
                    }
                    is FavoritesModalAction.UnfollowAllPlayers -> {
                        favState = current.copy(
                            playersByTeam = current.playersByTeam.mapValues { (teamId, playerList) ->
                                if (teamId == action.teamId) playerList.map { it.copy(isFollowed = false) } else playerList
                            },
                        )
                    }
                    else -> {}
                }
            },
        )
    }
}

@Composable
private fun FavoritesModalNotLoggedInPreview() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = FavoritesUiState.NotLoggedIn,
            onAction = {},
        )
    }
}

/**
 * Shows the sign-in prompt over a disabled team and player view. The players use positional
 * constructor arguments, with a null last argument where there is no leaderboard position.
 */
@Composable
private fun FavoritesModalNotLoggedInWithDataPreview() {
    val teams = listOf(
        Team(id = "1", name = "Altoona", logoUrl = null, isFollowed = false),
        Team(id = "2", name = "New Hampshire", logoUrl = null, isFollowed = false),
    )
    val playersByTeam = mapOf(
        "1" to listOf(
            BaseballPlayer("1", "Konnor Griffin", "1", "", null, false, 1),
            BaseballPlayer("2", "Bubba Chandler", "2", "", null, false, 2),
            BaseballPlayer("3", "Temarr Johnson", "7", "", null, false, null),
        ),
        "2" to listOf(
            BaseballPlayer("4", "John Smith", "3", "", null, false, null),
        )
    )

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = FavoritesUiState.NotLoggedInWithData(teams, playersByTeam),
            onAction = {}
        )
    }
}


/**
 * Error state preview; the message passed in is not displayed, since the error content shows a
 * fixed string.
 */
@Composable
private fun FavoritesModalErrorPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = FavoritesUiState.Error("Failed to load favorites data."),
            onAction = {}
        )
    }
}

// Helpers that read and write the focus indexes, the last navigation direction and the focus zone
// held in Compose state, and one that returns the focus requester for a team, creating it when it
// is missing.

private fun focusedTeamIndexValue(focusedTeamIndex: MutableIntState): Int = focusedTeamIndex.intValue

private fun setFocusedTeamIndex(focusedTeamIndex: MutableIntState, index: Int) {
    focusedTeamIndex.intValue = index
}

private fun focusedPlayerIndexValue(focusedPlayerIndex: MutableIntState): Int = focusedPlayerIndex.intValue

private fun setFocusedPlayerIndex(focusedPlayerIndex: MutableIntState, index: Int) {
    focusedPlayerIndex.intValue = index
}

private fun displayedFocusedPlayerIndexValue(displayedFocusedPlayerIndex: MutableIntState): Int = displayedFocusedPlayerIndex.intValue

private fun setDisplayedFocusedPlayerIndex(displayedFocusedPlayerIndex: MutableIntState, index: Int) {
    displayedFocusedPlayerIndex.intValue = index
}

private fun lastNavigationDirectionValue(lastNavigationDirection: MutableState<NavigationDirection>): NavigationDirection = lastNavigationDirection.value

private fun setLastNavigationDirection(
    lastNavigationDirection: MutableState<NavigationDirection>,
    direction: NavigationDirection,
) {
    lastNavigationDirection.value = direction
}

private fun focusZoneValue(focusZone: MutableState<FocusZone>): FocusZone = focusZone.value

private fun setFocusZone(
    focusZone: MutableState<FocusZone>,
    zone: FocusZone,
) {
    focusZone.value = zone
}

/**
 * Same lazy getOrPut lookup as the local function in FavoritesModal, written as an extension on
 * the requester map.
 */
private fun MutableMap<String, FocusRequester>.focusRequesterForTeam(id: String): FocusRequester =
    getOrPut(id) { FocusRequester() }


/**
 * Bordered row of team cards. D-pad left/right moves between cards, down moves
 * to the follow-all button, and center/enter toggles following the team.
 */
@Composable
private fun TeamSelectorRow(
    teams: List<Team>,
    focusedTeamIndex: Int,
    focusZone: FocusZone,
    teamLoadingId: String?,
    focusRequesterForTeam: (String) -> FocusRequester,
    onFocusedTeamIndexChanged: (Int) -> Unit,
    onFocusZoneChanged: (FocusZone) -> Unit,
    followAllButtonFocusRequester: FocusRequester,
    onAction: (FavoritesModalAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Border and clip come before the padding, so the 4 inset sits inside the outline.
    Box(
        modifier = modifier
            .border(fhdPxToDp(1f), ModalBorder, RoundedCornerShape(fhdPxToDp(8f)))
            .clip(RoundedCornerShape(fhdPxToDp(8f)))
            .padding(fhdPxToDp(4f))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(4f)),
            verticalAlignment = Alignment.Top,
        ) {
            // Cards are placed by position, so index here matches focusedTeamIndex and the
            // neighbour lookups in the key handler.
            teams.forEachIndexed { index, team ->
                val cardFocused = focusZone == FocusZone.TEAMS && index == focusedTeamIndex
                val isFocused = index == focusedTeamIndex
                val isLoading = teamLoadingId == team.id
                TeamCard(
                    team = team,
                    isFocused = cardFocused,
                    isSelected = isFocused,
                    isTeamLoading = isLoading,
                    onFocusChanged = { focused ->
                        if (focused) {
                            // On gaining focus the card records its index, claims the TEAMS zone
                            // and reports its name as TeamFocused. In the sign-in branch the zone
                            // and action callbacks are no-ops, so only the index changes.
                            onFocusedTeamIndexChanged(index)
                            onFocusZoneChanged(FocusZone.TEAMS)
                            onAction(FavoritesModalAction.TeamFocused(team.name))
                        }
                    },
                    onKeyEvent = { keyEvent ->
                        if (keyEvent.type != KeyEventType.KeyDown) return@TeamCard false
                        when (keyEvent.nativeKeyEvent.keyCode) {
                            // Left on the first card and right on the last are still consumed, so
                            // focus cannot wrap or leave the row sideways.
                            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (index > 0) {
                                    // The index is set before requesting focus; the target card's
                                    // focus callback then sets it again to the same value.
                                    onFocusedTeamIndexChanged(index - 1)
                                    focusRequesterForTeam(teams[index - 1].id).requestFocus()
                                }
                                true
                            }
                            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (index < teams.lastIndex) {
                                    onFocusedTeamIndexChanged(index + 1)
                                    focusRequesterForTeam(teams[index + 1].id).requestFocus()
                                }
                                true
                            }
                            // Down always goes to the follow-all button, even when the team has no
                            // players; from there the down key is swallowed.
                            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                                onFocusZoneChanged(FocusZone.FOLLOW_ALL_BUTTON)
                                followAllButtonFocusRequester.requestFocus()
                                true
                            }
                            android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                            android.view.KeyEvent.KEYCODE_ENTER -> {
                                // A press while this team's follow toggle is pending sends
                                // nothing, but it is still consumed.
                                if (teamLoadingId != team.id) {
                                    onAction(FavoritesModalAction.TeamFollowToggle(team.id))
                                }
                                true
                            }
                            else -> false
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequesterForTeam(team.id)),
                )
            }
        }
    }
}

/** Focusable zones of the favorites modal. */
private enum class FocusZone { TEAMS, FOLLOW_ALL_BUTTON, PLAYERS, SIGN_IN, RETRY_BUTTON }

/** Describes how focus arrived at a zone. */
private enum class NavigationDirection { UP, INITIAL, DOWN }
