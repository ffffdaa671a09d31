/*
 * Holds fixed snake_case string constants naming login sources, kept as plain Strings rather than
 * an enum type.
 */
package com.ralvonex.ballylive.core.analytics.event

/**
 * Login source values.
 */
object LoginSource {
    const val PROFILE_BUTTON = "profile_button"
    const val CROWD_CHAT = "crowd_chat"
    const val MILB_FAVORITE_TEAMS = "milb_favorite_teams"
    const val SIGN_IN_OVERLAY = "sign_in_overlay"
    const val DETAILS_MODAL = "details_modal"
}
