package com.ralvonex.ballylive.feature.presentation.favorites

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.player.FavoritesUiState
import com.ralvonex.ballylive.ui.util.fhdPxToDp

private val ModalBg = Color(0xDE0D0D0D)
private val ModalBorder = Color(0x21F1F1F1)
private val TextPrimary = Color(0xDEF1F1F1)

@Composable
fun FavoritesModal(
    modifier: Modifier = Modifier,
    state: FavoritesUiState,
    onAction: (FavoritesModalAction) -> Unit,
) {
    // Idle is treated as loading, so the overlay shows before the first request completes.
    val isLoading = state is FavoritesUiState.Loading || state is FavoritesUiState.Idle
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
    var focusedTeamIndex by remember { mutableIntStateOf(0) }
    var focusedPlayerIndex by remember { mutableIntStateOf(0) }
    // The list highlights this copy, not focusedPlayerIndex. Only the effects below write it, so
    // the highlight and any scroll happen in the same effect pass.
    var displayedFocusedPlayerIndex by remember { mutableIntStateOf(0) }
    var lastNavigationDirection by remember { mutableStateOf(NavigationDirection.INITIAL) }
    var focusZone by remember { mutableStateOf(FocusZone.TEAMS) }

    // Null when the index is past the end of the list, for example with no teams. In that case no
    // players are shown.
    val focusedTeamId = teams.getOrNull(focusedTeamIndex)?.id
    val currentPlayers = if (focusedTeamId != null) playersByTeam[focusedTeamId].orEmpty() else emptyList()
    // An empty roster counts as not all followed, so follow-all on an empty team sends false.
    val allFollowed = currentPlayers.isNotEmpty() && currentPlayers.all { it.isFollowed }

    // Requesters are created lazily per team id and kept for the life of this composition,
    // including for teams that later disappear.
    val teamFocusRequesters = remember { mutableMapOf<String, FocusRequester>() }
    val playersListFocusRequester = remember { FocusRequester() }
    val followAllFocusRequester = remember { FocusRequester() }
    val signInFocusRequester = remember { FocusRequester() }
    val retryFocusRequester = remember { FocusRequester() }

    fun focusRequesterForTeam(teamId: String): FocusRequester =
        teamFocusRequesters.getOrPut(teamId) { FocusRequester() }

    // Handles data that is already present on first composition. Data that arrives later is
    // handled by the isLoading/teams.size effect.
    LaunchedEffect(Unit) {
        if (!isLoading && teams.isNotEmpty()) {
            focusedTeamIndex = 0
            focusZone = FocusZone.TEAMS
            focusRequesterForTeam(teams[0].id).requestFocus()
        }
    }

    // Keyed on the state value, so every new state refocuses its primary control.
    // NotLoggedInWithData with no teams leaves focus unchanged.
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
                // Resets the preview to the first team, while focus goes to the sign-in overlay.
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
    // zone is still TEAMS, so it never pulls focus away from sign-in, retry or the players list.
    LaunchedEffect(isLoading, teams.size) {
        if (!isLoading && teams.isNotEmpty() && focusZone == FocusZone.TEAMS) {
            focusedTeamIndex = 0
            focusZone = FocusZone.TEAMS
            focusRequesterForTeam(teams[0].id).requestFocus()
        }
    }

    // A team change resets player navigation. Direction goes to INITIAL first so the player-index
    // effect does not scroll using the old list's layout. The displayed index is set here directly
    // because the player-index effect does not rerun when focusedPlayerIndex is already 0.
    LaunchedEffect(focusedTeamIndex) {
        lastNavigationDirection = NavigationDirection.INITIAL
        focusedPlayerIndex = 0
        displayedFocusedPlayerIndex = 0
        playersListState.scrollToItem(0)
    }

    // Keeps the focused player row inside the visible part of the list while navigating.
    LaunchedEffect(focusedPlayerIndex) {
        displayedFocusedPlayerIndex = focusedPlayerIndex
        val visibleItems = playersListState.layoutInfo.visibleItemsInfo
        // The list is not laid out yet or has no rows, so there is nothing to scroll. The
        // highlight index has already been updated above.
        if (visibleItems.isEmpty()) return@LaunchedEffect
        val firstVisible = visibleItems.first().index
        val lastVisible = visibleItems.last().index
        when (lastNavigationDirection) {
            NavigationDirection.DOWN -> {
                // The last visible item may be only partly on screen, so scrolling starts when
                // focus reaches it rather than once focus has gone past it.
                if (focusedPlayerIndex >= lastVisible) {
                    // Scroll so the focused row lands second from the bottom, keeping one row
                    // visible below it. With 6 visible rows and focus moving to 10, the first item
                    // becomes 10 - (6 - 2) = 6, so rows 6..11 show and row 10 is second to last.
                    // Near the top the result is clamped to 0.
                    val targetFirstIndex = (focusedPlayerIndex - (visibleItems.size - 2)).coerceAtLeast(0)
                    playersListState.scrollToItem(targetFirstIndex)
                }
            }
            NavigationDirection.UP -> {
                if (focusedPlayerIndex <= firstVisible) {
                    // Moving up puts the focused row at the top edge of the viewport.
                    playersListState.scrollToItem(focusedPlayerIndex)
                }
            }
            NavigationDirection.INITIAL -> Unit
        }
    }

    Box(
        modifier = Modifier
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
                    // The preview beneath the sign-in overlay cannot take focus, and its callbacks
                    // are no-ops, so only the sign-in button can be reached.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .focusProperties { canFocus = false },
                    ) {
                        TeamSelectorRow(
                            teams = state.teams,
                            selectedIndex = focusedTeamIndex,
                            zone = FocusZone.SIGN_IN,
                            loadingTeamId = null,
                            teamFocusRequester = ::focusRequesterForTeam,
                            onIndexChange = { focusedTeamIndex = it },
                            onZoneChange = {},
                            followAllFocusRequester = followAllFocusRequester,
                            onAction = {},
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = fhdPxToDp(18f))
                                .padding(horizontal = fhdPxToDp(18f)),
                        )
                        Spacer(Modifier.height(fhdPxToDp(30f)))
                        val currentTeamName = teams.getOrNull(focusedTeamIndex)?.name.orEmpty()
                        PlayersHeaderRow(
                            name = currentTeamName,
                            showFocus = false,
                            allFollowed = false,
                            loading = false,
                            followAllFocusRequester = followAllFocusRequester,
                            onFocus = {},
                            onKeyEvent = { false },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = fhdPxToDp(18f)),
                        )
                        Spacer(Modifier.height(fhdPxToDp(30f)))
                        PlayersListSection(
                            players = currentPlayers,
                            focusedIndex = -1,
                            zone = FocusZone.SIGN_IN,
                            loadingPlayerId = null,
                            emptyText = stringResource(R.string.favorites_modal_empty_players),
                            listState = playersListState,
                            listFocusRequester = playersListFocusRequester,
                            onFocus = {},
                            onKeyEvent = { false },
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                        )
                    }
                    // Placed after the preview in the same Box so it draws on top. Alpha 0xF0
                    // leaves the preview only faintly visible.
                    FavoritesNotLoggedInContent(
                        selected = focusZone == FocusZone.SIGN_IN,
                        signInFocusRequester = signInFocusRequester,
                        onFocus = { focusZone = FocusZone.SIGN_IN },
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
                    // Read once so every child in this composition sees the same zone.
                    val zone = focusZone
                    TeamSelectorRow(
                        teams = state.teams,
                        selectedIndex = focusedTeamIndex,
                        zone = zone,
                        loadingTeamId = state.teamLoadingId,
                        teamFocusRequester = ::focusRequesterForTeam,
                        onIndexChange = { focusedTeamIndex = it },
                        onZoneChange = { focusZone = it },
                        followAllFocusRequester = followAllFocusRequester,
                        onAction = onAction,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = fhdPxToDp(18f))
                            .padding(horizontal = fhdPxToDp(18f)),
                    )
                    Spacer(Modifier.height(fhdPxToDp(30f)))
                    val currentTeamName = teams.getOrNull(focusedTeamIndex)?.name.orEmpty()
                    PlayersHeaderRow(
                        name = currentTeamName,
                        showFocus = zone == FocusZone.FOLLOW_ALL_BUTTON,
                        allFollowed = allFollowed,
                        loading = state.followAllLoadingTeamId == focusedTeamId,
                        followAllFocusRequester = followAllFocusRequester,
                        onFocus = { hasFocus -> if (hasFocus) focusZone = FocusZone.FOLLOW_ALL_BUTTON },
                        // Follow-all button: up returns to the team row, down enters the players list.
                        onKeyEvent = { keyEvent ->
                            if (keyEvent.type != KeyEventType.KeyDown) {
                                false
                            } else when (keyEvent.nativeKeyEvent.keyCode) {
                                NativeKeyEvent.KEYCODE_DPAD_UP -> {
                                    // If the team index is out of range, up is still consumed and
                                    // focus does not move.
                                    teams.getOrNull(focusedTeamIndex)?.let { team ->
                                        focusZone = FocusZone.TEAMS
                                        focusRequesterForTeam(team.id).requestFocus()
                                    }
                                    true
                                }
                                NativeKeyEvent.KEYCODE_DPAD_DOWN -> {
                                    // With no players, down is consumed and focus stays on the
                                    // button.
                                    if (currentPlayers.isNotEmpty()) {
                                        // INITIAL stops the player-index effect from scrolling on
                                        // entry. If the index is already 0, that effect does not
                                        // rerun at all.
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
                                    // A second press is dropped while a follow-all request for
                                    // this team is still in flight. allFollowed is sent as the
                                    // current state, not the desired one.
                                    if (focusedTeamId != null && state.followAllLoadingTeamId != focusedTeamId) {
                                        onAction(FavoritesModalAction.FollowAllToggle(focusedTeamId, allFollowed))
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
                        focusedIndex = displayedFocusedPlayerIndex,
                        zone = focusZone,
                        loadingPlayerId = state.playerLoadingId,
                        emptyText = stringResource(R.string.favorites_modal_empty_players),
                        listState = playersListState,
                        listFocusRequester = playersListFocusRequester,
                        onFocus = { focusZone = FocusZone.PLAYERS },
                        onKeyEvent = { keyEvent ->
                            if (focusZone != FocusZone.PLAYERS) {
                                false
                            } else if (keyEvent.type != KeyEventType.KeyDown) {
                                false
                            } else when (keyEvent.nativeKeyEvent.keyCode) {
                                NativeKeyEvent.KEYCODE_DPAD_UP -> {
                                    // Up from the first row leaves the list for the follow-all
                                    // button. Otherwise it moves one row up.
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
                                    // Down on the last row is still consumed, so focus cannot
                                    // leave the bottom of the list.
                                    if (focusedPlayerIndex < currentPlayers.lastIndex) {
                                        lastNavigationDirection = NavigationDirection.DOWN
                                        focusedPlayerIndex += 1
                                    }
                                    true
                                }
                                // Sideways keys are swallowed so focus cannot move out of the list
                                // horizontally.
                                NativeKeyEvent.KEYCODE_DPAD_LEFT,
                                NativeKeyEvent.KEYCODE_DPAD_RIGHT,
                                -> true
                                NativeKeyEvent.KEYCODE_DPAD_CENTER,
                                NativeKeyEvent.KEYCODE_ENTER,
                                -> {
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
                    selected = focusZone == FocusZone.SIGN_IN,
                    signInFocusRequester = signInFocusRequester,
                    onFocus = { focusZone = FocusZone.SIGN_IN },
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
                    selected = focusZone == FocusZone.RETRY_BUTTON,
                    retryFocusRequester = retryFocusRequester,
                    onFocus = { focusZone = FocusZone.RETRY_BUTTON },
                    onKeyEvent = { keyEvent ->
                        if (keyEvent.type == KeyEventType.KeyDown &&
                            keyEvent.nativeKeyEvent.keyCode in listOf(
                                NativeKeyEvent.KEYCODE_DPAD_CENTER,
                                NativeKeyEvent.KEYCODE_ENTER,
                            )
                        ) {
                            onAction(FavoritesModalAction.Retry)
                            true
                        } else false
                    },
                    modifier = Modifier.fillMaxSize(),
                )

                else -> Unit
            }

            // Loading and Idle fall into the empty else branch above, so the overlay is the
            // column's only child.
            if (isLoading) {
                FavoritesLoadingOverlay()
            }
        }

        // Declared last in the Box so the bottom fade draws over the list's lower edge.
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
