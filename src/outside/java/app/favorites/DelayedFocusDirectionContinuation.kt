package app.favorites

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import q0.w_2

// Disables focus handling while focus moves, then re-enables it after a short pause.
suspend fun delayedFocusDirection(direction: PlayerHelpers?, gamesRowFocusRequester: w_2, centerFocusRequester: w_2, clubsRowFocusRequester: w_2, playerFocusState: MutableState<Boolean>) {
    playerFocusState.value = false
    // Enter goes to the games row, SkipForward to the center, and null or anything else to the
    // clubs row.
    w_2.a(
        when (direction) {
            PlayerHelpers.Enter -> gamesRowFocusRequester
            PlayerHelpers.SkipForward -> centerFocusRequester
            else -> clubsRowFocusRequester
        }
    )
    // If cancelled during this delay, the flag stays false.
    delay(500L)
    playerFocusState.value = true
}
