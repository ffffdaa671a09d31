/*
 * Draws the home feed from the state and focus state it is given, stacking three layers in one
 * full-size box: the section rails, a centered spinner while loading, and an error banner with a
 * retry action. It holds no state of its own, sends every interaction up through the callbacks,
 * and passes the focus requesters and keys unchanged to the rails.
 */
package com.ralvonex.ballylive.feature.presentation.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.presentation.home.components.HomeErrorBanner
import com.ralvonex.ballylive.feature.presentation.home.components.HomeMainContent
import com.ralvonex.ballylive.ui.theme.ballyRed

/**
 * A caller that omits isAuthenticated and onToggleSave renders the rails as signed out, with no
 * save callback.
 */
@Composable
fun HomeScreen(
    uiState: HomeViewModel.UiState,
    focusState: HomeViewModel.FocusState,
    isAuthenticated: Boolean = false,
    currentlyPlayingId: String?,
    onOpenPlayer: (ContentItem, String) -> Unit,
    onItemFocused: (contentId: String, sectionId: String, railIndex: Int, itemCount: Int) -> Unit,
    onOpenDetails: (ContentItem) -> Unit,
    onToggleSave: ((ContentItem) -> Unit)? = null,
    firstContentItemRequester: FocusRequester,
    contentFocusRequestKey: Int,
    forceFirstItemKey: Int,
    menuFocusRequester: FocusRequester,
    topTrayUpFocusRequester: FocusRequester,
    anchorFocusToMenuWhileLoading: Boolean,
    onRetry: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The rails are drawn on every pass, even while loading, so the spinner and banner sit on
        // top of them. isLoading is passed down together with anchorFocusToMenuWhileLoading.
        HomeMainContent(
            sections = uiState.sections,
            focusState = focusState,
            isAuthenticated = isAuthenticated,
            currentlyPlayingId = currentlyPlayingId,
            onItemFocused = onItemFocused,
            onItemClick = { item, sectionId -> onOpenPlayer(item, sectionId) },
            onItemDetails = { item -> onOpenDetails(item) },
            onItemToggleSave = onToggleSave,
            firstContentItemRequester = firstContentItemRequester,
            contentFocusRequestKey = contentFocusRequestKey,
            forceFirstItemKey = forceFirstItemKey,
            menuFocusRequester = menuFocusRequester,
            topTrayUpFocusRequester = topTrayUpFocusRequester,
            isLoading = uiState.isLoading,
            anchorFocusToMenuWhileLoading = anchorFocusToMenuWhileLoading
        )

        // Declared after the rails, so this overlay draws above them in the Box.
        if (uiState.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(40.dp),
                    color = ballyRed
                )
            }
        }

        // The banner shows whenever error is non-null, whether or not isLoading is set. It is
        // pinned to the bottom-left corner instead of the box's TopStart default.
        uiState.error?.let { error ->
            HomeErrorBanner(
                message = error,
                onRetry = onRetry,
                modifier = Modifier.align(Alignment.BottomStart)
            )
        }
    }
}
