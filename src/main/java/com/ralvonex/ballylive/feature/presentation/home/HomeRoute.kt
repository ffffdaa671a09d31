/*
 * Connects HomeViewModel to HomeScreen. It collects three view-model flows into Compose state and
 * passes them down, along with the caller's focus requesters and keys unchanged. It turns screen
 * callbacks into view-model calls and asks the view model to ensureFresh on entry.
 */
package com.ralvonex.ballylive.feature.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.ContentItem

@Composable
fun HomeRoute(
    viewModel: HomeViewModel,
    currentlyPlayingId: String?,
    onOpenPlayer: (ContentItem, String) -> Unit,
    onOpenDetails: (ContentItem) -> Unit,
    firstContentItemRequester: FocusRequester,
    contentFocusRequestKey: Int,
    forceFirstItemKey: Int,
    menuFocusRequester: FocusRequester,
    anchorFocusToMenuWhileLoading: Boolean,
    topTrayUpFocusRequester: FocusRequester,
    onContentItemFocused: () -> Unit = {},
) {
    // Keyed on Unit, so this runs once when HomeRoute enters composition rather than on every
    // recomposition; leaving and re-entering composition runs it again.
    LaunchedEffect(Unit) { viewModel.ensureFresh() }
    // Each flow emission updates its State, which recomposes this function with the new value.
    val uiState      by viewModel.uiState.collectAsState()
    val focusState   by viewModel.focusState.collectAsState()
    val isAuthenticated by viewModel.isAuthenticated.collectAsState()
    // Focus events go to the view model first and then to onContentItemFocused; toggling save
    // passes only the item's saveProgramId.
    HomeScreen(
        uiState                      = uiState,
        focusState                   = focusState,
        isAuthenticated              = isAuthenticated,
        currentlyPlayingId           = currentlyPlayingId,
        onOpenPlayer                 = onOpenPlayer,
        onItemFocused                = { sectionId, itemId, rowIndex, itemIndex ->
            viewModel.updateFocusedItem(sectionId, itemId, rowIndex, itemIndex)
            onContentItemFocused()
        },
        onOpenDetails                = onOpenDetails,
        onToggleSave                 = { item -> viewModel.toggleSaved(item.saveProgramId) },
        firstContentItemRequester    = firstContentItemRequester,
        contentFocusRequestKey       = contentFocusRequestKey,
        forceFirstItemKey            = forceFirstItemKey,
        menuFocusRequester           = menuFocusRequester,
        topTrayUpFocusRequester      = topTrayUpFocusRequester,
        anchorFocusToMenuWhileLoading = anchorFocusToMenuWhileLoading,
        onRetry = { viewModel.onRetry() },
    )
}
