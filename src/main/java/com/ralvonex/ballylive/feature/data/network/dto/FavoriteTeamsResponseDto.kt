/*
 * Wraps the list of favorite teams found under the response's data key.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class FavoriteTeamsResponseDto(
    @SerializedName("data") val data: List<FavoriteTeamDto> = emptyList()
)
