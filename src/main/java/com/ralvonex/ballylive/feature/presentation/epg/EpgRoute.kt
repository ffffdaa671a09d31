/*
 * Wires the EPG view model to EpgScreen: it refreshes data once on entry, collects the UI state
 * and authentication flows, and turns program clicks into navigation. Playable programs open the
 * player and others open details. Either way, the channel's playback entry from the current state
 * goes into the content item. Focus and currently-playing values pass through unchanged.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.ralvonex.ballylive.feature.domain.model.ContentItem

@Composable
fun EpgRoute(
    viewModel: EpgViewModel = hiltViewModel(),
    onOpenPlayer: (ContentItem) -> Unit = {},
    onOpenDetails: (ContentItem) -> Unit = {},
    onNavigateToMenu: () -> Unit = {},
    onNavigateUp: () -> Unit = {},
    currentlyPlayingId: String? = null,
    contentFocusRequestKey: Int = 0,
    firstProgramFocusRequester: FocusRequester? = null,
) {
    // Keyed on Unit, so ensureFresh runs once when the route enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.ensureFresh()
    }

    // The click lambdas below read this delegated state when they are invoked, so they see the
    // latest value.
    val uiState by viewModel.uiState.collectAsState()
    val isAuthenticated by viewModel.isAuthenticated.collectAsState()
    EpgScreen(
        uiState = uiState,
        isAuthenticated = isAuthenticated,
        onProgramFocused = viewModel::onProgramFocused,
        onProgramClicked = { program ->
            viewModel.onProgramClicked(program)
            if (program.isPlayable) {
                // The lookup gives null when the channel has no playback entry, and toContentItem
                // receives that null as is.
                val playback = uiState.channelPlayback[program.channelId]
                onOpenPlayer(program.toContentItem(playback))
            } else {
                val playback = uiState.channelPlayback[program.channelId]
                onOpenDetails(program.toContentItem(playback))
            }
        },
        onNavigateToDetails = { program ->
            val playback = uiState.channelPlayback[program.channelId]
            onOpenDetails(program.toContentItem(playback))
        },
        onNavigateToMenu = onNavigateToMenu,
        onNavigateUp = onNavigateUp,
        onAdvanceToNextHour = viewModel::advanceToNextHour,
        currentlyPlayingId = currentlyPlayingId,
        focusRequestKey = contentFocusRequestKey,
        firstProgramFocusRequester = firstProgramFocusRequester
    )
}
