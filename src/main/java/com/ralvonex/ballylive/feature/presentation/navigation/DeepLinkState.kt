/*
 * Models the deep-link flow as idle, loading, a resolved ContentItem ready to play, or an error
 * message.
 */
package com.ralvonex.ballylive.feature.presentation.navigation

import com.ralvonex.ballylive.feature.domain.model.ContentItem

sealed interface DeepLinkState {
    data object Idle : DeepLinkState
    data object Loading : DeepLinkState
    data class Ready(val item: ContentItem) : DeepLinkState
    data class Error(val message: String) : DeepLinkState
}
