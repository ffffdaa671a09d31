package com.ralvonex.ballylive.feature.presentation.menu

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.ralvonex.ballylive.feature.presentation.home.MenuScreen

/**
 * Handles DPAD Right from the left menu.
 *
 * Key consumed: `DirectionRight` on the Home, MILB and EPG screens →
 * [onRequestContentFocus]. Everything else is ignored so other keys
 * still flow through the normal path.
 */
internal class LeftIconRailKeyHandler(
    private val selectedScreen: MenuScreen,
    private val onRequestContentFocus: (() -> Unit)?,
) : (KeyEvent) -> Boolean {

override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is handled. The matching KeyUp falls through unconsumed.
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key != Key.DirectionRight) return false
        if (
            selectedScreen == MenuScreen.Home ||
            selectedScreen == MenuScreen.MILB ||
            selectedScreen == MenuScreen.EPG
        ) {
            // The key counts as consumed on these screens even when no callback is set.
            onRequestContentFocus?.invoke()
            return true
        }
        return false
    }
}
