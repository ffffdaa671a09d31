/*
 * Holds the collaborators that the loadFavorites and toggle extensions use, plus the single
 * mutable UI state they all update. Writers go through uiState, and readers get the read-only
 * uiStateFlow view of the same flow.
 */
package app.favorites

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.counts.FavoriteCountDeltas
import app.data.FavoritesRepository
import app.data.UserProfileRepository
import app.feed.AuthRepository
import app.repository.ContentRepository
import app.repository.DrawResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class MyFavoritesViewModel(val authRepository: AuthRepository, val userProfileRepository: UserProfileRepository, val favoritesRepository: FavoritesRepository, val teamFavoritesStore: DrawResult, val playerFavoritesStore: ContentRepository, val analyticsTracker: AnalyticsTracker, val favoriteCountDeltas: FavoriteCountDeltas) : ViewModel() {

    /**
     * Starts not loading, with empty team and player lists, the Teams tab and two null fields.
     */
    val uiState = MutableStateFlow(MyFavoritesUiState(false, emptyList(), emptyList(), FavoritesTab.Teams, null, null))
    val uiStateFlow = uiState.asStateFlow()

}
