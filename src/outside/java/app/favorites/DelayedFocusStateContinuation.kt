package app.favorites

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import q0.w_2

// Disables focus handling while focus moves, then re-enables it after a short pause.
suspend fun delayedFocusState(direction: PlayerHelpers?, homeFocusRequester: w_2, statsFocusRequester: w_2, focusEnabled: MutableState<Boolean>) {
    focusEnabled.value = false
    // Only Enter targets home; any other direction, including null, targets stats.
    w_2.a(if (direction == PlayerHelpers.Enter) homeFocusRequester else statsFocusRequester)
    // If cancelled during this delay, the flag stays false.
    delay(500L)
    focusEnabled.value = true
}
