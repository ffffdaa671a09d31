package com.valsafen.android.api.event.player

import com.valsafen.android.api.error.ContentProtectionException

/**
 * Dispatched when a DRM session or licence request fails.
 */
interface ContentProtectionErrorEvent : PlayerEvent<ContentProtectionErrorEvent> {
    val errorObject: ContentProtectionException
}
