package com.valsafen.android.api.event.player

import com.valsafen.android.api.error.ValsaFenException

/**
 * Dispatched when playback fails.
 */
interface ErrorEvent : PlayerEvent<ErrorEvent> {
    /** The failure, with its [com.valsafen.android.api.error.ErrorCode] and message. */
    val errorObject: ValsaFenException
}
