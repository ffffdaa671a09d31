package com.valsafen.android.api.hesp

import org.json.JSONObject

/**
 * The HESP-specific state of a player.
 */
interface HespApi {
    /** The manifest of the HESP source playing, or null when none is. */
    val manifest: JSONObject?

    /** Whether a live HESP source is playing. */
    val isLive: Boolean

    /** Jumps to the live point. */
    fun goLive()

    fun addEventListener(eventListener: EventListener)

    fun removeEventListener(eventListener: EventListener)

    /**
     * Told about each new manifest of the HESP source.
     */
    fun interface EventListener {
        fun onManifestUpdate(manifest: JSONObject)
    }
}
