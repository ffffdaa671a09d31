package com.ralvonex.ballylive.feature.presentation.home

/**
 * Declaration order fixes each value's ordinal and position in entries. [analyticsName] names the
 * hub in analytics events and RUM views.
 */
enum class MenuScreen(val analyticsName: String) { Home("home"), MILB("milb_zone"), EPG("epg") }
