package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Batch of program watch events - body is `events` array
 */
data class ProgramWatchRequest(
    @SerializedName("events")
    val events: List<ProgramWatchEvent>,
    @SerializedName("platform")
    val platform: String? = null
)
