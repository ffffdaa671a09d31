/*
 * Moves focus to a row index given by the caller by forwarding it, with the shared row state
 * lists, to moveFocusToRow. The next-row and previous-row handlers call it from a launched
 * coroutine after they check the index.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import com.ralvonex.ballylive.feature.domain.model.HomeSection

internal suspend fun focusTargetRow(
    targetRow: Int,
    sections: List<HomeSection>,
    rowItemRequesters: List<List<FocusRequester>>,
    lastFocusedIndices: List<MutableIntState>,
    listState: LazyListState,
    rowStates: List<LazyListState>,
) {
    moveFocusToRow(
        sections = sections,
        rowItemRequesters = rowItemRequesters,
        lastFocusedIndices = lastFocusedIndices,
        listState = listState,
        rowStates = rowStates,
        targetRow = targetRow,
    )
}
