package com.valsafen.android.api.event.player

/**
 * Dispatched when the player meets DRM initialisation data in the media.
 */
interface EncryptedEvent : PlayerEvent<EncryptedEvent> {
    val currentTime: Double

    /** The protection scheme of the init data, e.g. "cenc". */
    val initDataType: String

    /** The init data, Base64-encoded. */
    val initData: String
}
