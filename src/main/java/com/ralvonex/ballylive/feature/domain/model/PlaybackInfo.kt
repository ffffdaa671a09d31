/*
 * Bundles the program ID, title and stream URL with optional ad settings; isLive defaults to
 * false.
 */
package com.ralvonex.ballylive.feature.domain.model

data class PlaybackInfo(
    val programId: String,
    val title: String,
    val streamUrl: String,
    val adAssetKey: String? = null,
    val isLive: Boolean = false,
    val freewheelConfig: FreewheelConfig? = null
)
