/*
 * Holds the milb object nested in a prospect game, with a numeric game id and both teams as
 * MilbTeamDto.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class ProspectGameMilbDto(
    @SerializedName("game_id") val gameId: Long? = null,
    @SerializedName("home_team") val homeTeam: MilbTeamDto? = null,
    @SerializedName("away_team") val awayTeam: MilbTeamDto? = null,
)
