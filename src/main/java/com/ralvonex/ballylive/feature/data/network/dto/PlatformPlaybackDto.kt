package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Playback for one platform key of PlaybackDto.platforms; either field stays null when absent.
 */
data class PlatformPlaybackDto(
    @SerializedName("default_abr") val defaultAbr: String? = null,
    @SerializedName("ad_asset_key") val adAssetKey: String? = null
)
