/*
 * Clears a stored slider value as soon as the slider position comes within 1.0 of it, or otherwise
 * after two seconds.
 */
package app.player2

import androidx.compose.runtime.MutableState
import kotlin.math.abs
import kotlinx.coroutines.delay

private suspend fun ClearStaleValue(current: MutableState<Double?>, event: SliderState) {
    val formatted = current.value ?: return
    if (abs(event.position - formatted) <= 1.0) {
        current.value = null
    } else {
        delay(2000)
        // Skipped if a different value was stored during the wait.
        if (current.value == formatted) {
            current.value = null
        }
    }
}
