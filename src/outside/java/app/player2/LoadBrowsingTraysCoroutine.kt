package app.player2

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CancellationException

/**
 * Loads the in-player browsing trays. The fetch is skipped when trays are already present and
 * were loaded less than 60 seconds ago, unless [resetFocus] is set.
 */
internal suspend fun loadBrowsingTrays(
    viewModel: PlayerViewModel,
    resetFocus: Boolean,
) {
    val now = SystemClock.elapsedRealtime()
    val lastLoad = viewModel.lastTimestamp
    // elapsedRealtime is monotonic, so clock changes don't affect the window. Example: last load
    // at 1,000,000 ms and now 1,045,000 skips the fetch; at 1,060,000 it reloads.
    if (resetFocus || viewModel.chatFlow.value.isEmpty() || lastLoad == null || now - lastLoad >= 60000L) {
        try {
            val rails = viewModel.homeRepository.loadTrays()
            // The timestamp is set only after a successful load, so a failure lets the next call
            // retry at once.
            viewModel.lastTimestamp = SystemClock.elapsedRealtime()
            viewModel.chatFlow.value = rails
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still cancels instead of being logged as a
            // failure.
            if (e is CancellationException) {
                throw e
            }
            Log.e("PlayerViewModel", "Failed to load in-player browsing trays", e)
        }
    }
}
