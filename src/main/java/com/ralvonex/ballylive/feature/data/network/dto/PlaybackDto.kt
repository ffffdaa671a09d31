/*
 * Carries a program's ad settings and per-platform playback entries as Gson parses them from JSON;
 * any absent key leaves its field null.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class PlaybackDto(
    @SerializedName("ad_asset_key")    val adAssetKey: String? = null,
    @SerializedName("freewheel_config") val freewheelConfig: FreewheelConfigDto? = null,
    @SerializedName("platforms")
    val platforms: Map<String, PlatformPlaybackDto>? = null
)
