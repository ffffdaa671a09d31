/*
 * Wraps the list of favorite players found under the response's data key.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class FavoritePlayersResponseDto(
    @SerializedName("data") val data: List<FavoritePlayerDto> = emptyList()
)
