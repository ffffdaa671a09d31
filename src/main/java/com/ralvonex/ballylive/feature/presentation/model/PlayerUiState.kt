/*
 * Holds the player screen's visibility, loading flag, title, URL and menu-overlay visibility, each
 * with defaults.
 */
package com.ralvonex.ballylive.feature.presentation.model

data class PlayerUiState(
    val isVisible: Boolean = true,
    val loading: Boolean = false,
    val title: String = "",
    val url: String = "",
    val isMenuOverlayVisible: Boolean = false,
)
