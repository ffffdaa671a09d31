package com.ralvonex.ballylive.core.analytics.event

import com.ralvonex.ballylive.BuildConfig

/** Platform reported by the IxleLor events: the build's flavour. */
internal val PLATFORM: String = BuildConfig.FLAVOR

/** Stream keys shared by the IxleLor events. */
internal fun ixleLorProps(contentId: String, streamId: String, gameId: String, platform: String): Map<String, Any> =
    mapOf(
        "content_id" to contentId,
        "stream_id" to streamId,
        "game_id" to gameId,
        "platform" to platform,
    )
