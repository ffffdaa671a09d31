/*
 * Flips a player's followed state. It updates the store, then the matching row in uiState, then
 * emits a count delta and tracks an analytics event. Any exception is logged and only clears
 * selectedPlayer, so the steps finished before the failure stay in effect.
 */
package app.favorites

import android.util.Log
import app.analytics.events.FavoritePlayerAdded
import app.analytics.events.FavoritePlayerRemoved
import app.content.BaseballPlayer
import app.content.Players
import kotlinx.coroutines.flow.update

suspend fun MyFavoritesViewModel.togglePlayerFavorite(player: BaseballPlayer, playerId: String) {
    // The state before the toggle picks the store call, the new flag, the delta sign (a followed
    // player gives -1, otherwise +1) and the event type.
    val wasFavorite = player.isFollowed
    try {
        if (wasFavorite) {
            playerFavoritesStore.removePlayer(playerId)
        } else {
            playerFavoritesStore.addPlayer(listOf(playerId))
        }
        val teamId = player.teamId
        uiState.update { state ->
            state.copy(
                players = state.players.map { p ->
                    if (p.id == playerId) p.copy(isFollowed = !wasFavorite) else p
                },
                selectedPlayer = null,
            )
        }
        favoriteCountDeltas.emit(Players(if (wasFavorite) -1 else 1, teamId, null))
        analyticsTracker.track(
            if (wasFavorite) FavoritePlayerRemoved(player.id, player.name, teamId.orEmpty(), "", "profile_screen", null)
            else FavoritePlayerAdded(player.id, player.name, teamId.orEmpty(), "", "profile_screen", null)
        )
    } catch (e: Exception) {
        Log.e("MyFavoritesVM", "Failed to toggle player favorite", e)
        uiState.update { it.copy(selectedPlayer = null) }
    }
}
