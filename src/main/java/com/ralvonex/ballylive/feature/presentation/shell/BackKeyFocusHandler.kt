/*
 * A key callback that moves focus to the menu on a Back key-down while the hub screen is showing.
 * It consumes only that event and passes every other key through.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.ralvonex.ballylive.feature.domain.model.ContentItem

internal class BackKeyFocusHandler(
    private val detailsItem: ContentItem?,
    private val profileVisible: Boolean,
    private val isHubScreen: Boolean,
    private val menuFocusRequester: FocusRequester,
    private val rewardsModalVisible: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        // While a details item, profile or rewards modal is open, returning false leaves Back for
        // other handlers.
        if (detailsItem != null || profileVisible || rewardsModalVisible.value) return false
        return if (event.key == Key.Back && isHubScreen) {
            menuFocusRequester.requestFocus()
            true
        } else {
            false
        }
    }
}
