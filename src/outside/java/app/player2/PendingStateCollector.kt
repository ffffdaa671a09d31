/*
 * Copies every value that a BackgroundValsaFen's sourceStateFlow emits into a MutableState,
 * running until the flow ends or the coroutine is cancelled.
 */
package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.collectLatest

/**
 * Coroutine that collects the player's source state flow.
 */
private class PendingStateCollector(
    private val valsaFenState: BackgroundValsaFen,
    private val pendingSeekMarker: MutableState<Any?>,
): SuspendCallback {
    override suspend fun invokeSuspend() {
        valsaFenState.sourceStateFlow.collectLatest { pendingSeekMarker.value = it }
    }
}
