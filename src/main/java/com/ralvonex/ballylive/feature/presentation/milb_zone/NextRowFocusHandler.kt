/*
 * Handles a request to move focus down one row. If a row exists below, it launches the focus move
 * in the given scope and returns true. Otherwise it returns false and launches nothing.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NextRowFocusHandler(
    private val sections: List<HomeSection>,
    private val scope: CoroutineScope,
    private val rowItemRequesters: List<List<FocusRequester>>,
    private val lastFocusedIndices: List<MutableIntState>,
    private val listState: LazyListState,
    private val rowStates: List<LazyListState>,
) : (Int) -> Boolean {
    override fun invoke(from: Int): Boolean {
        val target = from + 1
        // With 3 sections, from 1 targets row 2 and returns true. From 2 targets row 3, which is
        // outside 0..2, so it returns false.
        return if (target in sections.indices) {
            scope.launch {
                focusTargetRow(
                    targetRow = target,
                    sections = sections,
                    rowItemRequesters = rowItemRequesters,
                    lastFocusedIndices = lastFocusedIndices,
                    listState = listState,
                    rowStates = rowStates,
                )
            }
            // This returns at once, and the focus move runs later in the launched coroutine.
            true
        } else {
            false
        }
    }
}
