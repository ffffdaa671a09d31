package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads the browsing sections on every auth state emission.
 */
internal class BrowsingAuthCollector(
    private val viewModel: PlayerViewModel,
) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        // The emitted state is ignored; every emission, even a repeated state, triggers a reload.
        viewModel.loadBrowsingSections(true)
    }
}
