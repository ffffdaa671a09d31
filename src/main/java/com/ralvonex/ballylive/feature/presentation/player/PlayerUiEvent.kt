/*
 * A sealed set of player events whose only case requests navigation to login.
 */
package com.ralvonex.ballylive.feature.presentation.player

sealed class PlayerUiEvent {
    data object NavigateToLogin : PlayerUiEvent()
}
