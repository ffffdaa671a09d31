package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.presentation.player.FavoritesUiState

@Composable
private fun FavoritesModalNotLoggedInWithDataPreview() {
    val teams = listOf(
        Team(id = "1", name = "Altoona", logoUrl = null, isChecked = false),
        Team(id = "2", name = "New Hampshire", logoUrl = null, isChecked = false),
    )
    // Keys are the team ids above, so each team maps to its own players; one list holds three
    // players and the other only one, and some players pass null as the last argument.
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
        // The align modifier overrides the Box's TopStart alignment for this child alone, placing
        // the modal centred on the end edge.
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = FavoritesUiState.NotLoggedInWithData(teams, playersByTeam),
            onAction = {}
        )
    }
}


@Composable
private fun FavoritesModalErrorPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Aligned the same way as the logged-out preview.
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = FavoritesUiState.Error("Failed to load favorites data."),
            onAction = {}
        )
    }
}
