package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Response to a program watch request
 * Fields may be omitted
 */
data class ProgramWatchResponse(
    @SerializedName("lastSeenAt")
    val lastSeenAt: String? = null,
    @SerializedName("success")
    val success: Boolean? = null
)
