package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Stats about a program
 */
data class ProgramStatsDto(
    @SerializedName("friendsWatchingCount")
    val friendsWatchingCount: Int? = null,
    @SerializedName("topProspectsCount")
    val topProspectsCount: Int? = null,
    @SerializedName("favoriteTeamsCount")
    val favoriteTeamsCount: Int? = null,
    @SerializedName("favoritePlayersCount")
    val favoritePlayersCount: Int? = null
)
