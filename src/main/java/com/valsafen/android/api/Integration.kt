package com.valsafen.android.api

/**
 * An add-on of a player (ads, casting, analytics, ...), added with
 * [com.valsafen.android.api.player.Player.addIntegration].
 */
interface Integration {
    /** What kind of integration this is. */
    val type: IntegrationType
}
