package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.network.dto.FavoritePlayerDto
import com.ralvonex.ballylive.feature.data.network.dto.FavoriteTeamDto
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.Team

/**
 * Every mapped team is marked favorite, and a null name becomes an empty string.
 */
private fun FavoriteTeamDto.toTeam(): Team =
    Team(
        id = teamId.toString(),
        name = teamName ?: "",
        logoUrl = teamLogo,
        isFavorite = true
    )

/**
 * number takes the caller's index, while primaryNumber goes into position: 23 becomes "No. 23",
 * and null becomes an empty string.
 */
private fun FavoritePlayerDto.toBaseballPlayer(index: Int): BaseballPlayer =
    BaseballPlayer(
        id = playerId,
        name = playerName,
        position = primaryNumber?.let { "No. $it" } ?: "",
        team = teamShortName ?: "",
        imageUrl = image,
        isFavorite = true,
        number = index,
        teamLogoUrl = teamId?.toString()
    )
