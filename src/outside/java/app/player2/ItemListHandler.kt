/*
 * Implements one input callback with two modes, chosen by which constructor built it. In the first
 * mode, a numeric value becomes the next tray index; if that index lies within the items, a
 * BrowseScrollJob is launched on the stored coroutine scope. In the second mode, key-down events
 * are handled only while the players section has focus. Up and down move the shared selected index
 * and set the scroll direction, up from the top hands focus to the follow-all button, and enter or
 * centre fires a profile selection.
 */
package app.player2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.type
import app.content.PlayerProfile
import app.playerui.FocusSection
import app.playerui.ScrollDirection
import app.playerui.SelectProfileEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles a move to the next browsing item (kind 0) or a key event on the players list (kind 1).
 * Returns whether the input was handled.
 */
class ItemListHandler : (Any?) -> Boolean {
    /**
     * Only the constructors set this, to 0 for browsing mode and 1 for players-list mode; every
     * other field is read through casts that depend on it.
     */
    private val kind: Int
    private val items: List<Any?>
    // Coroutine scope (kind 0) or current UI state (kind 1)
    private val scopeOrUiState: Any?
    // Focusable list (kind 0) or focus requester (kind 1)
    private val focusablesOrRequester: Any?
    // Playable list (kind 0) or focused section state (kind 1)
    private val playablesOrSection: Any?
    // Focus state (kind 0) or selection callback (kind 1)
    private val focusStateOrCallback: Any?
    // Extra list (kind 0) or scroll direction state (kind 1)
    private val extrasOrDirection: Any?
    private val selectedIndex: MutableIntState

    /**
     * Browsing mode: the stored values are later passed to BrowseScrollJob in this order, and the
     * scope is used only to launch it.
     */
    constructor(
        items: List<Any?>,
        scope: CoroutineScope,
        focusables: List<Any?>,
        playables: List<Any?>,
        focusState: I.w_2,
        extras: List<Any?>,
        selectedIndex: MutableIntState,
    ) {
        kind = 0
        this.items = items
        this.scopeOrUiState = scope
        this.focusablesOrRequester = focusables
        this.playablesOrSection = playables
        this.focusStateOrCallback = focusState
        this.extrasOrDirection = extras
        this.selectedIndex = selectedIndex
    }

    /**
     * Players-list mode: the fields reuse the shared slots, so invoke must cast each one back to
     * the type given here.
     */
    constructor(
        focusRequester: FocusRequester,
        items: List<Any?>,
        focusedSection: MutableState<FocusSection>,
        selectedIndex: MutableIntState,
        scrollDirection: MutableState<ScrollDirection>,
        uiState: PlaybackUiState,
        onItemSelected: (SelectProfileEvent) -> Unit,
    ) {
        kind = 1
        this.focusablesOrRequester = focusRequester
        this.items = items
        this.playablesOrSection = focusedSection
        this.selectedIndex = selectedIndex
        this.extrasOrDirection = scrollDirection
        this.scopeOrUiState = uiState
        this.focusStateOrCallback = onItemSelected
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Boolean {
        when (kind) {
            0 -> {
                // The value is the current position, so 4 targets 5; with 6 items, 5 targets 6,
                // which is rejected and returns false.
                val targetIdx = (value as Number).toInt() + 1
                if (targetIdx >= 0 && targetIdx < items.size) {
                    val job = BrowseScrollJob(
                        targetIdx,
                        items,
                        focusablesOrRequester as List<Any?>,
                        playablesOrSection as List<Any?>,
                        focusStateOrCallback as I.w_2,
                        extrasOrDirection as List<Any?>,
                        selectedIndex,
                    )
                    (scopeOrUiState as CoroutineScope).launch { job.run(this) }
                    // True is returned as soon as the job is launched, before any scrolling has
                    // happened.
                    return true
                }
                return false
            }
            else -> {
                val keyEvent = value as KeyEvent
                val nativeEvent = keyEvent.nativeKeyEvent
                val section = playablesOrSection as MutableState<FocusSection>
                // Returning false leaves the event unconsumed whenever focus is in another
                // section.
                if (section.value != FocusSection.PLAYERS) {
                    return false
                }
                // Key-up events are rejected so that each press moves the selection only once.
                if (keyEvent.type != KeyEventType.KeyDown) {
                    return false
                }
                // Every key counts as consumed unless it falls into the else branch below.
                var handled = true
                var select = false
                when (nativeEvent.keyCode) {
                    android.view.KeyEvent.KEYCODE_ENTER, android.view.KeyEvent.KEYCODE_DPAD_CENTER -> select = true
                    android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                        // Index 0 is the top of the list; from 2, an up press sets UP and gives 1.
                        if (selectedIndex.intValue > 0) {
                            (extrasOrDirection as MutableState<ScrollDirection>).value = ScrollDirection.UP
                            selectedIndex.intValue = selectedIndex.intValue - 1
                        } else {
                            // Leaving the top of the list moves focus to the follow-all button
                            section.value = FocusSection.FOLLOW_ALL_BUTTON
                            (focusablesOrRequester as FocusRequester).requestFocus()
                        }
                    }
                    android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Down stops at the last item: with 5 items, index 4 stays 4 and the key
                        // is still reported as handled.
                        if (selectedIndex.intValue < items.lastIndex) {
                            (extrasOrDirection as MutableState<ScrollDirection>).value = ScrollDirection.DOWN
                            selectedIndex.intValue = selectedIndex.intValue + 1
                        }
                    }
                    // Left and right are reported as handled but change nothing.
                    android.view.KeyEvent.KEYCODE_DPAD_LEFT, android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {}
                    else -> handled = false
                }
                if (select) {
                    // getOrNull yields null for an index outside the list, so a stale selection
                    // fires nothing.
                    val profile = items.getOrNull(selectedIndex.intValue) as PlayerProfile?
                    if (profile != null) {
                        val currentId = (scopeOrUiState as PlayingUiState).selectedProfileId
                        // Confirming the profile that is already selected sends no event.
                        if (currentId != profile.id) {
                            (focusStateOrCallback as (SelectProfileEvent) -> Unit)(SelectProfileEvent(profile.id))
                        }
                    }
                }
                // Select keys return true even when no event was sent.
                return handled
            }
        }
    }
}
