/*
 * Maps each emitted AuthState to a favorites load for the view model's current program. A
 * signed-in user gets favorites keyed by their globalId, and anyone else gets public favorites.
 * Both paths need home and away team ids; without them the state is set directly to Idle or
 * NotLoggedIn.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class AuthStateCollector(
    private val viewModel: PlayerViewModel,
) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        // Emissions are ignored while the store holds no item for programId.
        val contentItem = viewModel.store.get(viewModel.programId) ?: return

        when (value) {
            is AuthState.Authenticated ->
                if (contentItem.homeTeamId != null && contentItem.awayTeamId != null) {
                    viewModel.loadFavorites(value.globalId, contentItem)
                } else {
                    viewModel._favoritesState.value = FavoritesUiState.Idle
                }
            else ->
                if (contentItem.homeTeamId != null && contentItem.awayTeamId != null) {
                    viewModel.loadPublicFavorites(contentItem)
                } else {
                    viewModel._favoritesState.value = FavoritesUiState.NotLoggedIn
                }
        }
    }
}
