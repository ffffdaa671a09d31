/*
 * Sets directional focus exits for one row item: left goes to the menu from index 0, right is
 * blocked at the last item, and up and down go to optional requesters.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import com.ralvonex.ballylive.feature.domain.model.ContentItem

private class DirectionalFocusProperties(
        private val menuFocusRequester: FocusRequester?,
        private val index: Int,
        private val deduplicatedItems: List<ContentItem>,
        private val upFocusRequester: FocusRequester?,
        private val downFocusRequester: FocusRequester?
) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        menuFocusRequester?.let {
            if (index == 0) {
                focusProperties.left = it
            }
        }
        // Cancel keeps focus from leaving past the last item; an empty list gives lastIndex -1,
        // which matches no index.
        if (index == deduplicatedItems.lastIndex) {
            focusProperties.right = FocusRequester.Cancel
        }
        upFocusRequester?.let { focusProperties.up = it }
        downFocusRequester?.let { focusProperties.down = it }
    }
}
