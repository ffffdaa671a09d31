/*
 * Closed set of states for following both teams on a details screen, with home and away follow
 * status held together in one loaded value.
 */
package com.ralvonex.ballylive.feature.presentation.details

sealed class DetailsTeamFollowState {
    data object Idle : DetailsTeamFollowState()
    data object Loading : DetailsTeamFollowState()
    /**
     * loadingTeamId names the one team whose follow change is in flight; null means neither team
     * is changing.
     */
    data class Success(
        val homeFollowed: Boolean,
        val awayFollowed: Boolean,
        val homeTeamId: String,
        val awayTeamId: String,
        val homeTeamName: String,
        val awayTeamName: String,
        val loadingTeamId: String? = null,
        val milbLevel: String? = null,
    ) : DetailsTeamFollowState()
    data class Error(val message: String) : DetailsTeamFollowState()
}
