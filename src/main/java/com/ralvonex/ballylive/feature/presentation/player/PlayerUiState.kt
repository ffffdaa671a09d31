/*
 * Sealed player states: loading, ready holding a ContentItem, or an error carrying its message
 * string.
 */
package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.ContentItem

sealed class PlayerUiState {
    data object Loading : PlayerUiState()
    data class Ready(val item: ContentItem) : PlayerUiState()
    data class Error(val message: String) : PlayerUiState()
}
