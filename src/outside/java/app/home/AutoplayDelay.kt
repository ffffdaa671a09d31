package app.home

import androidx.compose.runtime.MutableState
import app.content.ContentItem
import kotlinx.coroutines.delay

// Starts the autoplay countdown only when nothing else is on screen; afterwards
// either fires the timeout or turns autoplay off if there is nothing to continue.
private suspend fun autoplayDelay(
    autoplay: Boolean,
    details: ContentItem?,
    profileVisible: Boolean,
    delaySeconds: Int,
    state: UiState,
    onTimeout: () -> Unit,
    controlsVisible: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    autoplayActive: MutableState<Boolean>
) {
    if (autoplay && details == null && !profileVisible && !controlsVisible.value && !isLoading.value) {
        autoplayActive.value = true
        // Multiplying by a Long avoids Int overflow; 5 seconds gives 5000 ms.
        val delayMs = delaySeconds * 1000L
        delay(delayMs)
        // Read after the wait, so an item that arrives during the countdown still fires the
        // timeout.
        if (state.continueWatching != null) {
            onTimeout.invoke()
        } else {
            autoplayActive.value = false
        }
    } else {
        autoplayActive.value = false
    }
}
