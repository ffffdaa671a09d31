package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.presentation.player.FavoritesUiState

@Composable
private fun FavoritesModalSuccessPreview() {
    val teams = listOf(
        Team(id = "1", name = "Altoona", logoUrl = null, isFollowed = true),
        Team(id = "2", name = "New Hampshire", logoUrl = null, isFollowed = false),
    )
    // Keys match Team ids so each team finds its roster; players without fanPoints take the
    // model's default.
    val playersByTeam = mapOf(
        "1" to listOf(
            BaseballPlayer(id = "1", name = "Konnor Griffin", number = "1", position = "", avatarUrl = null, isFollowed = true, fanPoints = 1),
            BaseballPlayer(id = "2", name = "Bubba Chandler", number = "2", position = "", avatarUrl = null, isFollowed = false, fanPoints = 14),
            BaseballPlayer(id = "3", name = "Temarr Johnson", number = "7", position = "", avatarUrl = null, isFollowed = false),
            BaseballPlayer(id = "4", name = "Nick Yorke", number = "12", position = "", avatarUrl = null, isFollowed = false),
            BaseballPlayer(id = "5", name = "Omar Alfonzo", number = "15", position = "", avatarUrl = null, isFollowed = false),
        ),
        "2" to listOf(
            BaseballPlayer(id = "6", name = "John Smith", number = "3", position = "", avatarUrl = null, isFollowed = false, fanPoints = 2),
            BaseballPlayer(id = "7", name = "Mike Johnson", number = "8", position = "", avatarUrl = null, isFollowed = true),
            BaseballPlayer(id = "8", name = "Chris Davis", number = "11", position = "", avatarUrl = null, isFollowed = false),
        ),
    )
    // Held in remember so each action's copy replaces the state and the preview redraws, letting
    // toggles be tried by hand.
    var favState by remember {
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
        // The align modifier overrides the Box's TopStart, placing the modal at the vertical
        // centre of the end edge.
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = favState,
            onAction = { action ->
                // Only a loaded state can be edited by the preview's actions
                val current = favState as? FavoritesUiState.Success ?: return@FavoritesModal
                when (action) {
                    is FavoritesModalAction.TeamFollowToggle -> {
                        // Only the team flag flips; its players keep their own follow state.
                        favState = current.copy(
                            teams = current.teams.map { team ->
                                if (team.id == action.teamId) team.copy(isFollowed = !team.isFollowed) else team
                            },
                        )
                    }
                    is FavoritesModalAction.PlayerFollowToggle -> {
                        // Searches every team's list, so a player id listed under more than one
                        // team would flip in each; the sample ids are unique.
                        favState = current.copy(
                            playersByTeam = current.playersByTeam.mapValues { (_, playerList) ->
                                playerList.map { player ->
                                    if (player.id == action.playerId) player.copy(isFollowed = !player.isFollowed) else player
                                }
                            },
                        )
                    }
                    is FavoritesModalAction.FollowAllPlayers -> {
                        // Sets every player of the given team to followed, even those already
                        // followed; an unknown team id leaves the map unchanged.
                        favState = current.copy(
                            playersByTeam = current.playersByTeam.mapValues { (teamId, playerList) ->
                                if (teamId == action.teamId) playerList.map { it.copy(isFollowed = true) } else playerList
                            },
                        )
                    }
                    is FavoritesModalAction.UnfollowAllPlayers -> {
                        // Mirrors the follow-all branch, so the other teams' players keep their
                        // state.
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
        // Actions are dropped here, so this state never changes.
        FavoritesModal(
            modifier = Modifier.align(Alignment.CenterEnd),
            state = FavoritesUiState.NotLoggedIn,
            onAction = {},
        )
    }
}
