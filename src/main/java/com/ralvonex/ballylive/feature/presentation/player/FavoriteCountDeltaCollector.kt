package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.FavoriteCountDelta
import com.ralvonex.ballylive.feature.domain.model.applyFavoriteCountDelta
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies pushed favorite-count deltas to the currently-playing item.
 * Writes the updated item to [PlayerViewModel._currentPlayingItem], to
 * [PlayerViewModel.store] and, when the ready state shows the same item, to
 * [PlayerViewModel._state].
 *
 * No-op when there's no current item or when the delta returns the same instance.
 */
internal class FavoriteCountDeltaCollector(
    private val viewModel: PlayerViewModel,
) : FlowCollector<FavoriteCountDelta> {
    override suspend fun emit(value: FavoriteCountDelta) {
        val item = viewModel._currentPlayingItem.value ?: return
        val updated = item.applyFavoriteCountDelta(value)
        // A returned identical instance means the delta changed nothing, so no state is published
        // and the store is not written.
        if (updated === item) return
        viewModel._currentPlayingItem.value = updated
        // The ready state is replaced only if it still shows this item's id, so a late delta
        // cannot overwrite another item's screen.
        viewModel.store.put(updated)
        (viewModel._state.value as? PlayerUiState.Ready)
            ?.takeIf { it.item.id == updated.id }
            ?.let { viewModel._state.value = PlayerUiState.Ready(updated) }
    }
}
