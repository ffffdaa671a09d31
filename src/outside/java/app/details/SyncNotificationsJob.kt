/*
 * Sets the syncing flag and syncs favorites for the player. On a successful result it schedules
 * notifications when the result is true and cancels them when false. The flag is cleared in
 * finally, so it resets even if sync throws; exceptions propagate to the caller.
 */
package app.details

class SyncNotificationsJob(private val viewModel: DetailsViewModel, private val playerId: String) {

    suspend operator fun invoke() {
        viewModel._syncingState.value = true
        try {
            val result = viewModel.favoritesRepository.sync(playerId)
            // A failed sync leaves notifications untouched
            result.onSuccess { enabled ->
                if (enabled) {
                    viewModel.notificationManager.scheduleNotifications()
                } else {
                    viewModel.notificationManager.cancelNotifications()
                }
            }
        } finally {
            viewModel._syncingState.value = false
        }
    }
}
