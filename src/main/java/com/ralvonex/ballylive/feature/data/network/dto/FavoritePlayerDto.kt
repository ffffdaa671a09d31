/*
 * Holds one favorite player as Gson reads it from JSON, with each property bound to the key in its
 * SerializedName annotation; only the player id and name are non-null, while the image, number,
 * position and team fields default to null.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class FavoritePlayerDto(
    @SerializedName("playerId") val playerId: String,
    @SerializedName("playerName") val playerName: String,
    @SerializedName("playerFullName") val playerFullName: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("primaryNumber") val primaryNumber: String? = null,
    @SerializedName("primaryPosition") val primaryPosition: String? = null,
    @SerializedName("positionAbbrev") val positionAbbrev: String? = null,
    @SerializedName("teamId") val teamId: Int? = null,
    @SerializedName("teamName") val teamName: String? = null,
    @SerializedName("teamShortName") val teamShortName: String? = null,
    @SerializedName("teamAbbrev") val teamAbbrev: String? = null
)
