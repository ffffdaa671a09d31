package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Cursor pagination of a feed. nextCursor is null on the last page; a missing hasMore reads as
 * false.
 */
data class PaginationDto(
    @SerializedName("nextCursor") val nextCursor: String? = null,
    @SerializedName("hasMore") val hasMore: Boolean = false
)
