package com.valsafen.android.internal.cast.chromecast

/**
 * The cast integration of a player, as the [CastManager] sees it.
 */
interface InternalCastIntegration {
    fun destroy()
}
