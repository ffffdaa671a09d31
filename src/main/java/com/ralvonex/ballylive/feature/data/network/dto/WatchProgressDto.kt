/*
 * Carries a playback offset in seconds plus an optional, nullable update-timestamp string.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class WatchProgressDto(
    @SerializedName("offsetSeconds") val offsetSeconds: Int,
    @SerializedName("updatedAt") val updatedAt: String? = null,
)
