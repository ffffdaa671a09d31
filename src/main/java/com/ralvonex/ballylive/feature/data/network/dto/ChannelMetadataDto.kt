/*
 * Holds a channel's optional title and description, both null when the JSON omits them.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class ChannelMetadataDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null
)
