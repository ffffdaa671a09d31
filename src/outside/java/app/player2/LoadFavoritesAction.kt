/*
 * Loads favorites for a match into bannerFlow. It publishes FavoritesLoading first, then fetches
 * the reaction summary through the stats data source. From that it builds home and away Team
 * entries, each flagged by whether its numeric id is in favoriteTeamIds. It then publishes
 * FavoritesLoaded, or ErrorState on failure.
 */
package app.player2

import android.util.Log
import app.chat.ApiService
import app.chat.LoadReactionSummary
import app.content.ContentItem
import app.content.Team
import kotlin.coroutines.cancellation.CancellationException

private suspend fun PlayerViewModel.LoadFavoritesAction(
    sport: String,
    homeTeamId: Long,
    awayTeamId: Long,
    homeTeamKey: String,
    event: ContentItem,
    awayTeamKey: String
) {
    bannerFlow.value = FavoritesLoading  // Show loading
    
    // If dataSource is not an ApiService, the cast throws, and the Exception handler turns that
    // into ErrorState. Teams are keyed by the string keys, while favorites are matched by the Long
    // ids.
    try {
        // Load the favorite team ids and the stats
        val statsResponse = (statsFlow.dataSource as ApiService).LoadReactionSummary(homeTeamId, awayTeamId, sport)
        
        // Combine teams with their favorite status
        val teams = listOf(
            Team(
                homeTeamKey,
                event.homeTeamShortName ?: "Home",
                event.homeTeamLogoUrl,
                statsResponse.favoriteTeamIds.contains(homeTeamId)
            ),
            Team(
                awayTeamKey,
                event.awayTeamShortName ?: "Away",
                event.awayTeamLogoUrl,
                statsResponse.favoriteTeamIds.contains(awayTeamId)
            )
        )
        
        // Update state with the teams and the stats
        bannerFlow.value = FavoritesLoaded(teams, statsResponse.stats, null, null, null)
    } catch (e: CancellationException) {
        // Rethrown so that cancellation stops the coroutine instead of being reported as an error.
        throw e
    } catch (e: Exception) {
        Log.e("PlayerViewModel", "Failed to load favorites", e)
        // A null exception message falls back to a fixed text.
        bannerFlow.value = ErrorState(e.message ?: "Failed to load favorites")
    }
}
