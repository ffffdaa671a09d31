/*
 * Holds a user's profile statistics as six integer counters, which Gson reads from JSON keys
 * matching the property names.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Each counter is a non-nullable Int.
 */
data class UserProfileStatisticsDto(
    @SerializedName("gamesPlayed") val gamesPlayed: Int,
    @SerializedName("correctPicks") val correctPicks: Int,
    @SerializedName("position") val position: Int,
    @SerializedName("points") val points: Int,
    @SerializedName("countWeeklyWinner") val countWeeklyWinner: Int,
    @SerializedName("countMonthlyWinner") val countMonthlyWinner: Int,
)
