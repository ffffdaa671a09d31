package com.valsafen.android.internal.cast.chromecast

/**
 * The casting state of a player: the cast integration added to it, if any. Without one the
 * player never casts and plays locally.
 */
class CastManager {
    var castIntegration: InternalCastIntegration? = null
}
