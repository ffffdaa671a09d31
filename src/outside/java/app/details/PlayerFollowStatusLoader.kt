/*
 * Loads whether one player is followed by checking the user's favorite player ids, then publishes
 * a PlayerSuccessState built from the content item, or a PlayerErrorState on any exception.
 */
package app.details

import android.util.Log
import app.content.ContentItem

class PlayerFollowStatusLoader(private val viewModel: DetailsViewModel, private val userId: String, private val playerId: String, private val details: ContentItem) {

    suspend operator fun invoke() {
        try {
            // Get followed player IDs and check whether this player is among them
            val followedPlayerIds = viewModel.programRepository.favoritesRepository.getFavoritePlayerIds(userId)
            val isFollowed = followedPlayerIds.contains(playerId)
            viewModel._playerFollowState.value = PlayerSuccessState(
                playerId = playerId,
                isFollowed = isFollowed,
                isToggling = false,
                playerName = details.title,
                teamId = details.playerTeamId ?: "",
                teamName = details.playerTeamName ?: "",
                milbLevel = details.milbLevel,
            )
        } catch (e: Exception) {
            Log.e("DetailsViewModel", "Failed to load player follow status", e)
            viewModel._playerFollowState.value = PlayerErrorState(
                e.message ?: "Failed to load player follow status",
            )
        }
    }
}
