/*
 * Loads the public view of a match's favorites into bannerFlow. It publishes FavoritesLoading
 * first, then fetches history from timetoken and matchId. It builds home and away Team entries
 * with isFavorite always false, using id and defaultMatchId as their ids. It then publishes
 * PublicFavoritesLoaded, or PublicFavoritesFailed on failure.
 */
package app.player2

import android.util.Log
import app.chat.LoadHistoryContinuation
import app.content.ContentItem
import app.content.Team
import kotlin.coroutines.cancellation.CancellationException

private suspend fun PlayerViewModel.LoadPublicFavoritesAction(
    timetoken: Long,
    matchId: Long,
    id: String,
    event: ContentItem,
    defaultMatchId: String,
) {
    bannerFlow.value = FavoritesLoading  // Show loading
    
    try {
        val batchedResponse = app.chat.LoadHistoryContinuation(timetoken, matchId)
        
        // Public view: no team is marked as favorite
        val teams = listOf(
            Team(
                id = id,
                name = event.homeTeamShortName ?: "Home",
                logoUrl = event.homeTeamLogoUrl,
                isFavorite = false  // Default to not favorite for public view
            ),
            Team(
                id = defaultMatchId,
                name = event.awayTeamShortName ?: "Away",
                logoUrl = event.awayTeamLogoUrl,
                isFavorite = false
            )
        )
        
        bannerFlow.value = PublicFavoritesLoaded(teams, batchedResponse)
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than shown as a failure.
        throw e
    } catch (e: Exception) {
        Log.e("PlayerViewModel", "Failed to load public favorites", e)
        // Unlike the favorites load, this failure state carries no message.
        bannerFlow.value = PublicFavoritesFailed
    }
}
