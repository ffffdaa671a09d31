package app.home

import app.chat.AuthRepositoryImpl
import app.player2.StateCollector
import kotlinx.coroutines.flow.distinctUntilChanged

/** Forwards distinct auth states to the player's state collector. */
class CollectStateLambda(private val viewModel: PlayerViewModel) {
    /**
     * Equal consecutive auth states are dropped before they reach StateCollector.
     */
    suspend operator fun invoke() {
        (viewModel.authRepository as AuthRepositoryImpl).authState
            .distinctUntilChanged()
            .collect(StateCollector(viewModel, 1))
    }
}
