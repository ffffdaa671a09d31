/*
 * Lists which overlay modal, if any, is open over the player.
 */
package com.ralvonex.ballylive.feature.presentation.player

enum class ActiveModal {
    CLOSED,
    FAVORITES,
    CROWD_CHAT,
    EASE_LIVE,
}
