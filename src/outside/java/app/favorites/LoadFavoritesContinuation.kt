/*
 * Loads the signed-in user's favorite teams and players into uiState, raising isLoading for the
 * duration. It reads the auth state once, resolves a user id from the profile, then fetches both
 * lists concurrently in the caller's scope and publishes them in one update. A missing session or
 * profile only clears isLoading and leaves the lists as they were.
 */
package app.favorites

import app.content.Authenticated
import app.content.BaseballPlayer
import app.content.Team
import app.chat.AuthRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

suspend fun MyFavoritesViewModel.loadFavorites(scope: CoroutineScope) {
    uiState.update { it.copy(isLoading = true) }

    // Only the first emitted auth state is read, and a non-authenticated state returns early.
    val sessionId = (authRepository as AuthRepositoryImpl).authState.first()
        .let { authState ->
            if (authState is Authenticated) authState.sessionId else null
        } ?: run {
        uiState.update { it.copy(isLoading = false) }
        return
    }

    // runCatching folds both a thrown exception and a failed Result into null, so either one ends
    // loading early.
    val userId = runCatching {
        userProfileRepository.getUserProfile(sessionId).getOrThrow().userId
    }.getOrNull() ?: run {
        uiState.update { it.copy(isLoading = false) }
        return
    }

    val teams: List<Team>
    val players: List<BaseballPlayer>

    // Both lists load in parallel; a failed load falls back to an empty list.
    val favoriteTeamsDeferred = scope.async { favoritesRepository.getFavoriteTeams(userId) }
    val favoritePlayersDeferred = scope.async { favoritesRepository.getFavoritePlayers(userId) }

    // Both requests are already running, so the total wait is roughly the slower one, not the sum.
    teams = favoriteTeamsDeferred.await().getOrDefault(emptyList())
    players = favoritePlayersDeferred.await().getOrDefault(emptyList())

    uiState.update {
        it.copy(isLoading = false, teams = teams, players = players)
    }
}
