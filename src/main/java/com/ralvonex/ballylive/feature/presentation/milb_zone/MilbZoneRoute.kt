/*
 * Connects a view model to its screen: on entering composition it asks the view model to refresh,
 * then collects its UI, focus and authentication state and passes them down with callbacks. Clicks
 * and focus changes go back to the view model or to the host, and the focus requesters and keys
 * pass through unchanged.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.ralvonex.ballylive.feature.domain.model.ContentItem

@Composable
fun MilbZoneRoute(
    viewModel: MilbZoneViewModel = hiltViewModel(),
    onOpenDetails: (ContentItem) -> Unit,
    onOpenPlayer: (ContentItem, String) -> Unit,
    currentlyPlayingId: String? = null,
    firstContentItemRequester: FocusRequester,
    contentFocusRequestKey: Int,
    forceFirstItemKey: Int,
    menuFocusRequester: FocusRequester,
    anchorFocusToMenuWhileLoading: Boolean,
    onContentItemFocused: () -> Unit = {},
    onContentItemBlurred: () -> Unit = {}
) {
    // Keyed on Unit, so this runs once each time the route enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.ensureFresh()
    }
    // Each new value from these flows recomposes the screen with it.
    val uiState by viewModel.uiState.collectAsState()
    val focusState by viewModel.focusState.collectAsState()
    val isAuthenticated by viewModel.isAuthenticated.collectAsState()

    // An upcoming item opens details, and any other opens the player with its section id; focus is
    // recorded in the view model before the host is told.
    MilbZoneScreen(
        uiState = uiState,
        focusState = focusState,
        isAuthenticated = isAuthenticated,
        currentlyPlayingId = currentlyPlayingId,
        onFilterAction = { action -> viewModel.onFilterAction(action) },
        onItemClick = { item, sectionId ->
            if (item.isUpcoming) onOpenDetails(item)
            else onOpenPlayer(item, sectionId)
        },
        onItemDetails = { item -> onOpenDetails(item) },
        onItemToggleSave = { item -> viewModel.toggleSaved(item.saveProgramId) },
        onItemFocused = { sectionId, itemId, rowIndex, itemIndex ->
            viewModel.updateFocusedItem(sectionId, itemId, rowIndex, itemIndex)
            onContentItemFocused()
        },
        onRetry = { viewModel.onRetry() },
        firstContentItemRequester = firstContentItemRequester,
        contentFocusRequestKey = contentFocusRequestKey,
        forceFirstItemKey = forceFirstItemKey,
        menuFocusRequester = menuFocusRequester,
        anchorFocusToMenuWhileLoading = anchorFocusToMenuWhileLoading,
        onContentItemBlurred = onContentItemBlurred
    )
}
