package app.home

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/** Waits out the rest of the configured minutes since the stored start time, then activates polling. */
class AutoplayTimerLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        val startMs = viewModel.debugSettingsRepository.startedAtMillis.first()
        // toLong comes before multiplying, so large minute counts don't overflow Int. Example: 16
        // minutes with 10 already elapsed gives 960000 - 600000 = 360000 ms.
        val delayMs = viewModel.debugSettingsFlow.value.toLong() * 60 * 1000L - (System.currentTimeMillis() - startMs)
        // If the time has already passed, polling starts immediately.
        if (delayMs <= 0) { viewModel.pollingActiveFlow.value = true; return }
        delay(delayMs)
        viewModel.pollingActiveFlow.value = true
    }
}
