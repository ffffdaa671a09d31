package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.ui.theme.BallyTvRobotoModalTextStyles
import com.ralvonex.ballylive.ui.util.fhdPxToDp

// Text colour of the empty-list message.
private val TextPrimary = Color(0xDEF1F1F1)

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
    // The Box, not each row, is the one focus target, and the row highlight comes from
    // displayedFocusedPlayerIndex. focusRequester and onFocusChanged sit before focusable so they
    // bind to this target, and onPreviewKeyEvent gets keys before any child does.
    Box(
        modifier = modifier
            .padding(horizontal = fhdPxToDp(12f))
            .focusRequester(playerListFocusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .focusable()
            .onPreviewKeyEvent(onKeyEvent),
        contentAlignment = Alignment.TopStart,
    ) {
        // An empty list with a null or blank message falls through to an empty LazyColumn, and the
        // Box stays focusable either way.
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
            // The bottom padding lets the last row scroll clear of the list's lower edge.
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(bottom = fhdPxToDp(68f)),
                verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
            ) {
                // Keys by player.id keep each row's state and the scroll position with the same
                // player when the list changes. Ids must be unique within players, or LazyColumn
                // throws.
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
