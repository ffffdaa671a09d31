package com.valsafen.android.api.event.ads

import com.valsafen.android.api.event.Event

/**
 * Dispatched when an ad fails to load or play.
 */
interface AdErrorEvent : Event<AdErrorEvent> {
    /** A description of the failure, or null when none is known. */
    val error: String?
}
