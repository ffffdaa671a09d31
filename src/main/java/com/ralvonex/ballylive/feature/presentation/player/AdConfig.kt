package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.model.FreewheelConfig

/** Server-side ad insertion settings for the current playback session. */
sealed class AdConfig {
    /** DAI configuration for server-side stitched streams. */
    data class Dai(
        val assetKey: String,
        /** Content duration in seconds; defaults to [DEFAULT_CONTENT_LENGTH_SEC]. */
        val contentLengthSec: Long = DEFAULT_CONTENT_LENGTH_SEC,
        /** FreeWheel settings, or null for none. */
        val freewheelConfig: FreewheelConfig? = null,
    ) : AdConfig()

    /** No ad insertion. */
    data object None : AdConfig()

    companion object {
        /**
         * One hour (3600 seconds), used whenever a Dai config is built without a content length.
         */
        const val DEFAULT_CONTENT_LENGTH_SEC = 3600L
    }
}
