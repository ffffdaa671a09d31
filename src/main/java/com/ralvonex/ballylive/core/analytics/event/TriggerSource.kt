/*
 * Holds fixed snake_case trigger source strings; "details_modal" also appears in LoginSource.
 */
package com.ralvonex.ballylive.core.analytics.event

/**
 * Trigger source values.
 */
object TriggerSource {
    const val DETAILS_MODAL = "details_modal"
    const val PLAYER_SCREEN = "player_screen"
    const val PROFILE_SCREEN = "profile_screen"
}
