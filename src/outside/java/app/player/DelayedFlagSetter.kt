/*
 * Sets a boolean Compose state to true after waiting one frame and then 500 ms, and does nothing
 * when the flag is already true.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import app.callbacks.EventPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFlagSetter(
    private val flag: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the flag is already set, the call returns without waiting.
        if (flag.value) {
            return
        }
        // Waits for the next frame before starting the delay.
        withFrameNanos(EventPayload(24))
        delay(500L)
        flag.value = true
    }
}
