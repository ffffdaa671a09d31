package com.valsafen.android.api.event.player

/**
 * Dispatched when the DRM keys for the content were obtained.
 */
interface ContentProtectionSuccessEvent : PlayerEvent<ContentProtectionSuccessEvent> {
    /** The key system that succeeded, or an empty string when it is not known. */
    val keySystem: String
}
