/*
 * Holds game counts and rank as non-null Ints, none of them range-checked.
 */
package com.ralvonex.ballylive.feature.domain.model

data class UserProfileStatistics(
    val gamesPlayed: Int,
    val correctPicks: Int,
    val rank: Int,
)
