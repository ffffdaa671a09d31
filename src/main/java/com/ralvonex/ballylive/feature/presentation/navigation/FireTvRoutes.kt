package com.ralvonex.ballylive.feature.presentation.navigation

/**
 * Route constants for the Fire TV Compose Navigation graph.
 */
object FireTvRoutes {
    const val SHELL = "shell"
    const val LOGIN = "login"
    const val PLAYER = "player"
    const val DEBUG = "debug"

    // Path parameter key
    const val ARG_PROGRAM_ID = "programId"
    // Query parameter for LOGIN
    const val ARG_LOGIN_SOURCE = "loginSource"

    /**
     * player("42") gives "player/42", with the id inserted unencoded.
     */
    fun player(programId: String): String = "$PLAYER/$programId"

    /**
     * login("home") gives "login?loginSource=home".
     */
    fun login(source: String): String = "$LOGIN?$ARG_LOGIN_SOURCE=$source"
}
