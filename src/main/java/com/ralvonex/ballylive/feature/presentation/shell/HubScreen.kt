package com.ralvonex.ballylive.feature.presentation.shell

import com.ralvonex.ballylive.feature.presentation.home.MenuScreen

/** The shell's hubs are the left rail's screens: Home, MiLB Zone and EPG. */
typealias HubScreen = MenuScreen
