/*
 * Supplies a row-up focus step as an (Int) -> Boolean. Given the focused row, it launches
 * moveFocusToRow for the row above in the given scope and reports whether a move was started.
 */
package com.ralvonex.ballylive.feature.presentation.home.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

import com.ralvonex.ballylive.feature.presentation.milb_zone.moveFocusToRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Focus navigation helper for moving to the PREVIOUS row.
 *
 * Returns `false` on the first row; otherwise moves focus to the row above
 * and returns `true`.
 */
internal class FocusPreviousRow(
    private val scope: CoroutineScope,
    private val sections: List<HomeSection>,
    private val rowItemRequesters: List<List<FocusRequester>>,
    private val lastFocusedIndices: List<MutableIntState>,
    private val listState: LazyListState,
    private val rowStates: List<LazyListState>
) : (Int) -> Boolean {
    override fun invoke(fromRow: Int): Boolean {
        // Row 0 has no row above it, so no coroutine is launched.
        if (fromRow == 0) return false
        // For example, fromRow 3 targets row 2, passed as targetRow along with the shared
        // requesters, last-focused indices and list states.
        val prevRow = fromRow - 1
        // The move runs in a coroutine, so invoke returns before focus actually changes; true
        // means a move was started, not that it finished.
        scope.launch {
            moveFocusToRow(
                sections = sections,
                rowItemRequesters = rowItemRequesters,
                lastFocusedIndices = lastFocusedIndices,
                listState = listState,
                rowStates = rowStates,
                targetRow = prevRow
            )
        }
        return true
    }
}
