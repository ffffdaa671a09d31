/*
 * A key callback that does nothing unless auto-hide is on and no details item, profile or rewards
 * modal is showing. On a key-down while the hub is hidden, it shows the hub and consumes the
 * press. Once the hub is visible, presses pass through to other handlers.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

import com.ralvonex.ballylive.feature.domain.model.ContentItem

internal class AutoHideKeyHandler(
    private val shouldAutoHide: Boolean,
    private val detailsItem: ContentItem?,
    private val profileVisible: Boolean,
    private val rewardsModalVisible: MutableState<Boolean>,
    private val hubVisible: MutableState<Boolean>,
    private val idleKey: MutableIntState,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        if (!shouldAutoHide || detailsItem != null || profileVisible || rewardsModalVisible.value) return false
        if (!hubVisible.value) {
            hubVisible.value = true
            // Every qualifying key-down bumps idleKey, so observers see a new value on each press.
            idleKey.intValue = idleKey.intValue + 1
            return true
        }
        idleKey.intValue = idleKey.intValue + 1
        return false
    }
}
