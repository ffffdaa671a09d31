/*
 * Defines the closed set of user events the favorites modal can send to its handler; because the
 * interface is sealed, a `when` over it can be checked for exhaustiveness.
 */
package com.ralvonex.ballylive.feature.presentation.favorites

sealed interface FavoritesModalAction {
    data class TeamFollowToggle(val teamId: String) : FavoritesModalAction
    data class PlayerFollowToggle(val playerId: String) : FavoritesModalAction
    /**
     * The bulk follow actions carry only the team id, not a list of player ids.
     */
    data class FollowAllPlayers(val teamId: String) : FavoritesModalAction
    data class UnfollowAllPlayers(val teamId: String) : FavoritesModalAction
    data class TeamFocused(val teamName: String) : FavoritesModalAction
    object SignIn : FavoritesModalAction
    object Retry : FavoritesModalAction
    object Close : FavoritesModalAction
}
