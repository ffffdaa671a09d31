package com.ralvonex.ballylive.feature.data.mapper

import com.ralvonex.ballylive.feature.data.network.dto.ProspectByTeamPlayerDto
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer

/**
 * Maps players API DTOs to domain [BaseballPlayer].
 */
object FavoritesMappers {

    /**
     * Maps a [ProspectByTeamPlayerDto] to [BaseballPlayer].
     * The subtitle is the team rank as "No. X"; the MLB team name falls back to
     * the current team's parent organization name.
     */
    fun ProspectByTeamPlayerDto.toBaseballPlayer(): BaseballPlayer =
        BaseballPlayer(
            id = this.id.toString(),
            // playerPhotoCustomUrl is untyped — only a non-blank String is used
            avatarUrl = (playerPhotoCustomUrl as? String)?.takeIf { it.isNotBlank() } ?: "",
            name = this.name ?: "",
            number = teamRank?.let { "No. $it" } ?: "",
            position = this.mlbTeamName ?: this.currentTeam?.parentOrgName ?: "",
            isFollowed = this.favorited ?: false,
            leaderboardPosition = this.overallRank,
            leagueLevel = this.levelName
        )
}
