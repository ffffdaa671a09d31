/*
 * Loads which of the two teams the user follows and publishes a TeamSuccessState with both flags,
 * ids and short names, or a TeamErrorState on any exception.
 */
package app.details

import android.util.Log
import app.content.ContentItem

class TeamFollowStatusLoader(private val viewModel: DetailsViewModel, private val userId: String, private val startId: Long, private val endId: Long, private val details: ContentItem) {

    suspend operator fun invoke() {
        try {
            // Get followed team IDs and check which of the two teams are followed
            val followedTeamIds = viewModel.programRepository.favoritesRepository.getFavoriteTeamIds(userId)
            // Ids are matched as Longs here but stored as Strings below, so followTeam compares
            // its teamId against the string form, for example startId 12 becomes homeTeamId "12".
            val homeFollowed = followedTeamIds.contains(startId)
            val awayFollowed = followedTeamIds.contains(endId)

            // Overwrites any state, so a reload during a team toggle makes that toggle's
            // compareAndSet fail and keeps the reloaded flags.
            viewModel._teamFollowState.value = TeamSuccessState(
                homeFollowed = homeFollowed,
                awayFollowed = awayFollowed,
                homeTeamId = startId.toString(),
                awayTeamId = endId.toString(),
                homeTeamName = details.homeTeamShortName ?: "",
                awayTeamName = details.awayTeamShortName ?: "",
                loadingTeamId = null,
                milbLevel = details.milbLevel,
            )
        } catch (e: Exception) {
            Log.e("DetailsViewModel", "Failed to load team follow status", e)
            viewModel._teamFollowState.value = TeamErrorState(
                e.message ?: "Failed to load team follow status",
            )
        }
    }
}
