/*
 * Groups an enable flag, the nested channel settings and a string-to-string map of platform sfids,
 * all nullable and read from snake_case keys.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class FreewheelConfigDto(
    @SerializedName("is_enabled") val isEnabled: Boolean? = null,
    @SerializedName("channel_config") val channelConfig: FreewheelChannelConfigDto? = null,
    @SerializedName("platform_sfids") val platformSfids: Map<String, String>? = null
)
