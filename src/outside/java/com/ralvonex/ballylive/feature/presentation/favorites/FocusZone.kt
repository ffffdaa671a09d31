package com.ralvonex.ballylive.feature.presentation.favorites

/** Focusable zones of the favorites modal. */
private enum class FocusZone { TEAMS, FOLLOW_ALL_BUTTON, PLAYERS, SIGN_IN, RETRY_BUTTON }
