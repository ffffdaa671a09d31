/*
 * Clears pending focus; then, only when hubs exist and Home or MILB is selected, waits two seconds
 * and sets it again if playback is running.
 */
package app.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun hubVisibilityTimer(
    state: UiState,
    pendingFocus: MutableState<Boolean>,
    hubCount: MutableIntState,
    isPlaying: MutableState<Boolean>
) {
    pendingFocus.value = false
    if (hubCount.intValue <= 0) return
    val hub = state.selectedHub
    if (hub != HubId.Home && hub != HubId.MILB) return
    delay(2000L)
    if (isPlaying.value) {
        pendingFocus.value = true
    }
}
