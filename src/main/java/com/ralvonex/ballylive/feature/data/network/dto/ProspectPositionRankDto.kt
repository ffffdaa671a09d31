/*
 * Pairs a rank number with the position it applies to, and both default to null.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class ProspectPositionRankDto(
    @SerializedName("rank") val rank: Int? = null,
    @SerializedName("position") val position: String? = null
)
