/*
 * Consumes Enter and NumPad Enter for events of type 2 by returning true. onSelectCallback runs
 * only when the element is enabled and not playing. Any other key or event type returns false.
 */
package app.details

import app.input.Key
import app.input.KeyEventUtils
import app.input.KeyEventWrapper

internal fun execute(
    input: KeyEventWrapper,
    enabled: Boolean,
    isPlaying: Boolean,
    onSelectCallback: () -> Unit
): Boolean {
    val event = input.nativeKeyEvent
    if (KeyEventUtils.type(event) != 2) return false
    val key = KeyEventUtils.keyOf(event.keyCode)
    return if (Key.matches(key, Key.Enter) || Key.matches(key, Key.NumPadEnter)) {
        if (enabled && !isPlaying) {
            onSelectCallback.invoke()
        }
        true
    } else {
        false
    }
}
