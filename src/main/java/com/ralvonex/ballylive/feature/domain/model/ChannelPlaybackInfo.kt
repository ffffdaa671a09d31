package com.ralvonex.ballylive.feature.domain.model

/**
 * Domain model bundling everything needed to play a channel's live stream.
 */
data class ChannelPlaybackInfo(
    val channelId: Long,
    /** Optional channel uuid; null when unknown. */
    val channelUuid: Long? = null,
    val channelName: String,
    /** Optional branded-channel label. */
    val brandName: String?,
    val playbackUrl: String,
    val adAssetKey: String?,
    /** Per-channel Freewheel ad-network config. */
    val freewheelConfig: FreewheelConfig? = null,
)
