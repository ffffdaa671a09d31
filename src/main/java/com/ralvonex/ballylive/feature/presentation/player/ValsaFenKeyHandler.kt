package com.ralvonex.ballylive.feature.presentation.player

import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

/**
 * Fire TV D-pad + Enter key hierarchy.
 *
 * Returns `true` if the event was consumed. Returns `false` for `BACK` when
 * controls are already hidden or a modal is open.
 */
fun handleFireTvKeysForOverlay(
    e: androidx.compose.ui.input.key.KeyEvent,
    controlsVisible: Boolean,
    currentZone: ControlsFocusZone,
    currentTopIconIndex: Int,
    visibleIconSlots: Set<Int>,
    onTopIconIndexChange: (Int) -> Unit,
    onZoneChange: (ControlsFocusZone) -> Unit,
    setControlsVisible: (Boolean) -> Unit,
    showControlsTemporarily: () -> Unit,
    requestBottomControlsFocus: () -> Unit,
    requestTopIconsFocus: (Int) -> Unit,
    requestRootFocus: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onSeekBy: (Double) -> Unit,
    seekEnabled: Boolean,
    onNavigateToBrowsingTrays: () -> Unit,
    onFavoritesIconClicked: () -> Unit,
    onChatIconClicked: () -> Unit,
    onIxleLorIconClicked: () -> Unit,
    onRewindIconClicked: () -> Unit,
    onJumpToLiveIconClicked: () -> Unit,
    isMilb: Boolean = false,
    // True when a modal sheet is open; BACK is then not consumed.
    isModalOpen: Boolean = false,
    // Blur overlay is active. All keys are consumed except BACK.
    blurOverlayActive: Boolean = false,
    onSignInClick: () -> Unit = {},
): Boolean {
    // Only KeyDown acts. KeyUp and other types return false, so they pass through unconsumed and
    // each press is handled once.
    if (e.type != KeyEventType.KeyDown) return false
    val code = e.nativeKeyEvent.keyCode
    // Greater than zero means the key is held and this event is an auto-repeat.
    val repeat = e.nativeKeyEvent.repeatCount > 0

    // Blur overlay active: DPAD_DOWN reveals overlay controls AND navigates into
    // browsing trays; OK / DPAD_CENTER triggers sign-in; all other keys are
    // consumed; only BACK is not consumed.
    if (blurOverlayActive) {
        // This branch runs before everything else, so isModalOpen and controlsVisible have no
        // effect while the blur overlay is up.
        return when (code) {
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Reveal overlay controls first, then move into the browsing trays.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onNavigateToBrowsingTrays()
                true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Enter / D-pad center trigger sign-in.
                onSignInClick()
                true
            }
            KeyEvent.KEYCODE_BACK -> false // Only BACK is not consumed.
            else -> true // Consume all remaining keys.
        }
    }

    return when (code) {
        KeyEvent.KEYCODE_BACK -> {
            // Not consumed while a modal is open.
            if (isModalOpen) return false
            // Close controls.
            if (controlsVisible) {
                setControlsVisible(false)
                // Move focus back to the root.
                requestRootFocus()
                true
            } else {
                false
            }
        }

        KeyEvent.KEYCODE_DPAD_UP -> {
            // The UP target is computed once and used both when revealing the controls and when
            // moving up from the bottom zone.
            val visibleTarget = if (visibleIconSlots.contains(IDX_JUMP_TO_LIVE)) IDX_JUMP_TO_LIVE else IDX_CHAT
            if (!controlsVisible) {
                // Reveal overlay + focus Jump to Live (or Chat when it is hidden).
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onZoneChange(ControlsFocusZone.TOP_ICONS)
                onTopIconIndexChange(visibleTarget)
                requestTopIconsFocus(visibleTarget)
            } else {
                // Controls already visible; reset timer.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                // Auto-repeat UP events do not change the zone.
                if (!repeat) {
                    when (currentZone) {
                        ControlsFocusZone.BOTTOM_CONTROLS -> {
                            onZoneChange(ControlsFocusZone.TOP_ICONS)
                            onTopIconIndexChange(visibleTarget)
                            requestTopIconsFocus(visibleTarget)
                        }
                        // UP from the top zone only resets the timer. The event is still consumed.
                        ControlsFocusZone.TOP_ICONS -> Unit
                    }
                }
            }
            true
        }

        KeyEvent.KEYCODE_DPAD_DOWN -> {
            // With controls hidden, DOWN goes straight to the trays without changing the zone or
            // requesting focus.
            if (!controlsVisible) {
                // Reveal overlay + transition browsing into tray-only mode.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onNavigateToBrowsingTrays()
            } else {
                when (currentZone) {
                    ControlsFocusZone.BOTTOM_CONTROLS -> {
                        // DOWN from bottom exits player into browsing trays.
                        onNavigateToBrowsingTrays()
                    }
                    ControlsFocusZone.TOP_ICONS -> {
                        // DOWN from top moves to bottom.
                        onZoneChange(ControlsFocusZone.BOTTOM_CONTROLS)
                        requestBottomControlsFocus()
                    }
                }
            }
            true
        }

        // MEDIA_PREVIOUS and MEDIA_REWIND never move between icons, even in the top zone. Only
        // DPAD_LEFT does.
        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_REWIND -> {
            // LEFT while the top zone is focused navigates the top icons; otherwise seek back.
            if (controlsVisible && currentZone == ControlsFocusZone.TOP_ICONS && code == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Navigate left within top icon slots; no-op when already at leftmost.
                val prev = nextVisibleSlot(visibleIconSlots, currentTopIconIndex, -1)
                // Null means no visible slot lies further left, so index and focus stay put.
                if (prev != null) {
                    onTopIconIndexChange(prev)
                    requestTopIconsFocus(prev)
                }
            } else {
                // Seek back.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onZoneChange(ControlsFocusZone.BOTTOM_CONTROLS)
                requestBottomControlsFocus()
                // With seek disabled, the key is still consumed and focus still moves to the
                // bottom zone. Only the seek is skipped.
                if (seekEnabled) onSeekBy(-QUICK_TAP_SEEK_SEC)
            }
            true
        }

        // MEDIA_NEXT and MEDIA_FAST_FORWARD always seek. Only DPAD_RIGHT moves between icons.
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_MEDIA_NEXT,
        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
        -> {
            // RIGHT while the top zone is focused navigates the top icons; otherwise seek forward.
            if (controlsVisible && currentZone == ControlsFocusZone.TOP_ICONS && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Navigate right within top icon slots; no-op when already at rightmost.
                val next = nextVisibleSlot(visibleIconSlots, currentTopIconIndex, 1)
                if (next != null) {
                    onTopIconIndexChange(next)
                    requestTopIconsFocus(next)
                }
            } else {
                // Seek forward.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onZoneChange(ControlsFocusZone.BOTTOM_CONTROLS)
                requestBottomControlsFocus()
                if (seekEnabled) onSeekBy(QUICK_TAP_SEEK_SEC)
            }
            true
        }

        KeyEvent.KEYCODE_DPAD_CENTER,
        KeyEvent.KEYCODE_ENTER,
        -> {
            // Only the zone changes here. Unlike the media-key branch, bottom focus is not
            // requested.
            if (!controlsVisible) {
                // Reveal + switch to the bottom zone.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onZoneChange(ControlsFocusZone.BOTTOM_CONTROLS)
                true
            } else when (currentZone) {
                ControlsFocusZone.BOTTOM_CONTROLS -> {
                    // OK with controls visible toggles play/pause.
                    showControlsOnly(setControlsVisible, showControlsTemporarily)
                    onTogglePlayPause()
                    true
                }
                ControlsFocusZone.TOP_ICONS -> {
                    // Activate currently-selected icon.
                    when (currentTopIconIndex) {
                        IDX_REWIND -> { onRewindIconClicked(); true }
                        IDX_JUMP_TO_LIVE -> { onJumpToLiveIconClicked(); true }
                        IDX_CHAT -> { onChatIconClicked(); true }
                        IDX_IXLELOR -> { onIxleLorIconClicked(); true }
                        IDX_FAVORITES -> { onFavoritesIconClicked(); true }
                        else -> { showControlsTemporarily(); false }
                    }
                }
            }
        }

        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        KeyEvent.KEYCODE_MEDIA_PLAY,
        KeyEvent.KEYCODE_MEDIA_PAUSE,
        -> {
            // Play / Pause media keys.
            if (!controlsVisible) {
                // Overlay hidden + Play/Pause → reveal overlay with bottom zone focused.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onZoneChange(ControlsFocusZone.BOTTOM_CONTROLS)
                requestBottomControlsFocus()
            } else {
                // Overlay visible + Play/Pause → reveal overlay (reset timer) + bottom zone focused + execute.
                showControlsOnly(setControlsVisible, showControlsTemporarily)
                onZoneChange(ControlsFocusZone.BOTTOM_CONTROLS)
                requestBottomControlsFocus()
                // PLAY, PAUSE and PLAY_PAUSE all toggle. None sets a fixed state.
                onTogglePlayPause()
            }
            true
        }

        else -> false
    }
}

/**
 * Find the next index in [visible] moving in [dir] from [from], stopping at the ends.
 */
private fun nextVisibleSlot(visible: Set<Int>, from: Int, dir: Int): Int? {
    // Skips hidden slots and returns null past either end. Example: visible {0, 2, 4}, from 2, dir
    // -1 checks 1, then returns 0. From 0 it returns null. dir must be non-zero, or a hidden
    // in-range slot loops forever.
    var i = from + dir
    while (i in 0 until TOP_ICON_SLOT_COUNT) {
        if (i in visible) return i
        i += dir
    }
    return null
}

/**
 * Show controls and reset the auto-hide timer in a single helper.
 */
private fun showControlsOnly(
    setControlsVisible: (Boolean) -> Unit,
    showControlsTemporarily: () -> Unit,
) {
    // Visibility is set before the auto-hide timer is reset.
    setControlsVisible(true)
    showControlsTemporarily()
}
