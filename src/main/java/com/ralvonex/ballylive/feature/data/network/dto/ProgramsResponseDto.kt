package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Page of programs with pagination info
 */
data class ProgramsResponseDto(
    @SerializedName("data")
    val data: List<ProgramItemDto> = emptyList(),
    @SerializedName("pagination")
    val pagination: PaginationDto? = null
)
