package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Saved programs of the signed-in user; a response without "data" yields an empty list.
 */
data class SavedProgramsResponseDto(
    @SerializedName("data") val data: List<ProgramItemDto> = emptyList()
)
