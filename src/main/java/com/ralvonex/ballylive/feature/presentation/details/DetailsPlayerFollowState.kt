/*
 * Closed set of states for one player's follow status on the details screen, moving from idle
 * through loading to either loaded or failed.
 */
package com.ralvonex.ballylive.feature.presentation.details

sealed class DetailsPlayerFollowState {
    data object Idle : DetailsPlayerFollowState()
    data object Loading : DetailsPlayerFollowState()
    /**
     * isToggling flags a follow change in flight while the last known status stays visible.
     */
    data class Success(
        val playerId: String,
        val isFollowed: Boolean,
        val isToggling: Boolean = false,
        val playerName: String = "",
        val teamId: String = "",
        val teamName: String = "",
        val milbLevel: String? = null,
    ) : DetailsPlayerFollowState()
    data class Error(val message: String) : DetailsPlayerFollowState()
}
