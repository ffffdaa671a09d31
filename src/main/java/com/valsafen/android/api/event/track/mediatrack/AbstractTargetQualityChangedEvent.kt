package com.valsafen.android.api.event.track.mediatrack

import com.valsafen.android.api.event.Event

/**
 * Dispatched when the target qualities of a media track change.
 */
interface AbstractTargetQualityChangedEvent<E> : Event<E>
