/*
 * Gson-mapped top-level EPG catalog response that bundles programs, channels, events and optional
 * pagination.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * The lists default to empty, and pagination defaults to null.
 */
data class EpgCatalogResponseDto(
    @SerializedName("data")
    val data: List<EpgCatalogProgramDto> = emptyList(),

    @SerializedName("channels")
    val channels: List<ChannelItemDto> = emptyList(),

    @SerializedName("pagination")
    val pagination: PaginationDto? = null,

    @SerializedName("events")
    val events: List<EpgEventDto> = emptyList()
)
