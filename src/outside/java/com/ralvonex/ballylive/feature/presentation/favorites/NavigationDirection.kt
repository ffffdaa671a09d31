package com.ralvonex.ballylive.feature.presentation.favorites

/** Describes how focus arrived at a zone. */
private enum class NavigationDirection { UP, INITIAL, DOWN }
