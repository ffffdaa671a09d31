/*
 * Wraps the list of prospects sent under the JSON key data.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * A response without a data key yields an empty list.
 */
data class ProspectByTeamResponseDto(
    @SerializedName("data") val data: List<ProspectByTeamPlayerDto> = emptyList()
)
