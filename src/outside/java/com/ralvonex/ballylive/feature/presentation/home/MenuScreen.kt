package com.ralvonex.ballylive.feature.presentation.home

/**
 * Declaration order fixes each value's ordinal and position in entries.
 */
enum class MenuScreen { Home, MILB, EPG }
