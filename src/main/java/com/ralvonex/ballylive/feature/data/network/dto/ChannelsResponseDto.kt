/*
 * Wraps the channel list found under the data key, defaulting to an empty list.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class ChannelsResponseDto(
    @SerializedName("data") val data: List<ChannelItemDto> = emptyList()
)
