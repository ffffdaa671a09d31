/*
 * Toggles follow for one player from the PlayerSuccessState snapshot it is given, removing or
 * adding the favorite through followRepository. It then publishes the flipped state, records a
 * count delta tagged with the player's team and the view model's selectedTeamId, and tracks an
 * added or removed event. On any exception it logs and restores the snapshot with isToggling
 * cleared.
 */
package app.details

import android.util.Log
import app.analytics.events.FavoritePlayerAdded
import app.analytics.events.FavoritePlayerRemoved
import app.content.Players
import app.util.JsonMapParser

class PlayerFollowToggler(private val playerState: PlayerSuccessState, private val viewModel: DetailsViewModel) {

    suspend operator fun invoke() {
        val playerId = playerState.playerId
        val wasFollowed = playerState.isFollowed
        // Set once the repository call returns, so the catch can tell a failed write from a
        // failure in later steps.
        var written = false

        try {
            if (wasFollowed) {
                viewModel.followRepository.removeFavoritePlayer(playerId)
            } else {
                val favoritePlayer = JsonMapParser.parseList(playerId)
                viewModel.followRepository.addFavoritePlayers(favoritePlayer)
            }
            written = true
            // Assigned directly rather than by compareAndSet, so it replaces any player state
            // written while the repository call ran.
            viewModel._playerFollowState.value = playerState.copy(
                isFollowed = !playerState.isFollowed,
                isToggling = false,
            )
            // Update shared favorite count deltas
            viewModel.favoriteCountDeltas.record(
                Players(
                    delta = if (wasFollowed) -1 else 1,
                    teamId = playerState.teamId.takeIf { it.isNotBlank() },
                    followedTeamId = viewModel.selectedTeamId,
                ),
            )
            // Track favorite player added/removed event
            val analyticsEvent = if (wasFollowed) {
                FavoritePlayerRemoved(
                    playerId = playerId,
                    player = playerState.playerName,
                    teamId = playerState.teamId,
                    team = playerState.teamName,
                    page = "details_modal",
                    milbLevel = playerState.milbLevel,
                )
            } else {
                FavoritePlayerAdded(
                    playerId = playerId,
                    player = playerState.playerName,
                    teamId = playerState.teamId,
                    team = playerState.teamName,
                    page = "details_modal",
                    milbLevel = playerState.milbLevel,
                )
            }
            viewModel.analyticsTracker.track(analyticsEvent)
        } catch (e: Exception) {
            Log.e("DetailsViewModel", "Failed to toggle player follow", e)
            // Restores the snapshot with the toggle flag cleared. If tracking fails after a
            // successful write, isFollowed keeps the written value.
            viewModel._playerFollowState.value = playerState.copy(
                isFollowed = if (written) !wasFollowed else wasFollowed,
                isToggling = false,
            )
        }
    }
}
