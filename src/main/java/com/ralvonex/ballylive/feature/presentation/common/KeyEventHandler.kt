/*
 * Handles key events for one row: a held left key eventually scrolls the row to its start and
 * focuses the first item, while up or down key-downs go to onMoveUp or onMoveDown with the row
 * index. The hold start time and a consumed flag are caller-owned state that is reset on key up.
 * Returning false leaves the event unconsumed so it keeps propagating.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class KeyEventHandler(
        private val leftLongPressConsumed: MutableState<Boolean>,
        private val leftKeyDownStartNs: MutableLongState,
        private val scope: CoroutineScope,
        private val onMoveUp: (Int) -> Boolean,
        private val rowIndex: Int,
        private val onMoveDown: (Int) -> Boolean,
        private val rowState: LazyListState,
        private val lastFocusedIndex: MutableIntState,
        private val itemRequesters: List<FocusRequester>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (event.key == Key.DirectionLeft) {
            when {
                event.type == KeyEventType.KeyDown -> {
                    // Once a long press has fired, further left key-downs are swallowed until the
                    // key is released.
                    if (leftLongPressConsumed.value) {
                        true
                    } else {
                        val nowNs = System.nanoTime()
                        // Zero means no hold is being timed, so the first left key-down only
                        // records its time and is not consumed; later repeats while held measure
                        // from it.
                        if (leftKeyDownStartNs.longValue == 0L) {
                            leftKeyDownStartNs.longValue = nowNs
                            false
                        } else {
                            // Example: a start of 1,000,000,000 ns and a now of 2,600,000,000 ns
                            // give 1600 ms, which triggers the jump.
                            val elapsedMs = (nowNs - leftKeyDownStartNs.longValue) / 1_000_000
                            // Holding left for 1.5 s jumps back to the first item of the row.
                            if (elapsedMs >= 1500L) {
                                leftLongPressConsumed.value = true
                                scope.launch {
                                    rowState.scrollToItem(0)
                                    // Waits one frame so the scrolled-to item is laid out before
                                    // focus is requested; with no requesters nothing is focused.
                                    withFrameNanos {}
                                    lastFocusedIndex.intValue = 0
                                    itemRequesters.firstOrNull()?.requestFocus()
                                }
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
                // Releasing left clears the timer and the consumed flag so the next press is timed
                // afresh.
                event.type == KeyEventType.KeyUp -> {
                    leftKeyDownStartNs.longValue = 0L
                    leftLongPressConsumed.value = false
                    false
                }
                else -> false
            }
        } else if (event.type != KeyEventType.KeyDown) {
            false
        } else {
            when (event.key) {
                Key.DirectionUp -> onMoveUp(rowIndex)
                Key.DirectionDown -> onMoveDown(rowIndex)
                else -> false
            }
        }
    }
}
