/*
 * Holds one favorite team as Gson reads it from JSON; teamId is a required Long, while name, logo,
 * code and abbreviation may be null.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class FavoriteTeamDto(
    @SerializedName("teamId") val teamId: Long,
    @SerializedName("teamName") val teamName: String? = null,
    @SerializedName("teamLogo") val teamLogo: String? = null,
    @SerializedName("teamCode") val teamCode: String? = null,
    @SerializedName("abbreviation") val abbreviation: String? = null
)
