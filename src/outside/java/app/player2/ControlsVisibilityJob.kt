package app.player2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Reads both Compose states each time run is called and acts only when they allow it.
 */
internal class ControlsVisibilityJob(
    private val controlsController: I.w_2,
    private val controlsVisible: MutableState<Boolean>,
    private val focusRequestToken: MutableIntState,
) {
    // Moves back to the first item when the controls are visible and no focus request is pending
    suspend fun run() {
        // Any nonzero token counts as a pending request.
        if (controlsVisible.value && focusRequestToken.intValue == 0) {
            controlsController.d(0)
        }
    }
}
