package com.ralvonex.ballylive.feature.domain.model

/**
 * True when a [ContentItem] can be opened for playback in its current state,
 * i.e. it is neither an upcoming broadcast nor in a rehab window.
 */
val ContentItem.isWatchable: Boolean
    get() = !isUpcoming && !isRehab
