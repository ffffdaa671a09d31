package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/** Request body to add one or more player IDs to favorites. */
data class AddFavoritePlayersRequest(
    @SerializedName("playerIds") val playerIds: List<String>
)
