/*
 * Groups players, their games and pagination details in one response. Players and games default to
 * empty lists, while pagination defaults to null.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class ProspectsResponseDto(
    @SerializedName("players") val players: List<ProspectPlayerDto> = emptyList(),
    @SerializedName("games") val games: List<ProspectGameDto> = emptyList(),
    @SerializedName("pagination") val pagination: PaginationDto? = null
)
