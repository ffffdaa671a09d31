package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/** Request body to add one or more team IDs to favorites. */
data class AddFavoriteTeamsRequest(
    @SerializedName("teamIds") val teamIds: List<String>
)
