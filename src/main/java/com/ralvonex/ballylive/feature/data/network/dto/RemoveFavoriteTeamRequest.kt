package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/** Request body to remove one team ID from favorites. */
data class RemoveFavoriteTeamRequest(
    @SerializedName("teamId") val teamId: String
)
