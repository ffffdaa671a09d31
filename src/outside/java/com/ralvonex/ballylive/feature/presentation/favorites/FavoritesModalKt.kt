package com.ralvonex.ballylive.feature.presentation.favorites

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

// Helpers that read and write the focus indexes, the last navigation direction and the focus zone
// held in Compose state, and one that returns the focus requester for a team, creating it when it
// is missing.

private fun focusedTeamIndexValue(focusedTeamIndex: MutableIntState): Int = focusedTeamIndex.intValue

/**
 * Writing intValue is a Compose state write, so code that reads this index recomposes.
 */
private fun setFocusedTeamIndex(focusedTeamIndex: MutableIntState, index: Int) {
    focusedTeamIndex.intValue = index
}

private fun focusedPlayerIndexValue(focusedPlayerIndex: MutableIntState): Int = focusedPlayerIndex.intValue

private fun setFocusedPlayerIndex(focusedPlayerIndex: MutableIntState, index: Int) {
    focusedPlayerIndex.intValue = index
}

private fun displayedFocusedPlayerIndexValue(displayedFocusedPlayerIndex: MutableIntState): Int = displayedFocusedPlayerIndex.intValue

/**
 * This is separate state from focusedPlayerIndex, so the two indexes can hold different values.
 */
private fun setDisplayedFocusedPlayerIndex(displayedFocusedPlayerIndex: MutableIntState, index: Int) {
    displayedFocusedPlayerIndex.intValue = index
}

private fun lastNavigationDirectionValue(lastNavigationDirection: MutableState<NavigationDirection>): NavigationDirection = lastNavigationDirection.value

private fun setLastNavigationDirection(
    lastNavigationDirection: MutableState<NavigationDirection>,
    direction: NavigationDirection,
) {
    lastNavigationDirection.value = direction
}

private fun focusZoneValue(focusZone: MutableState<FocusZone>): FocusZone = focusZone.value

private fun setFocusZone(
    focusZone: MutableState<FocusZone>,
    zone: FocusZone,
) {
    focusZone.value = zone
}

/**
 * Returns the same requester for a team id on every call. The first lookup for an id creates one
 * and stores it in the map, so even a read changes the map.
 */
private fun MutableMap<String, FocusRequester>.focusRequesterForTeam(id: String): FocusRequester =
    getOrPut(id) { FocusRequester() }
