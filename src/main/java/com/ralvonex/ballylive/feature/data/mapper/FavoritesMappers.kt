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
            imageUrl = (playerPhotoCustomUrl as? String)?.takeIf { it.isNotBlank() } ?: "",
            title = this.name ?: "",
            subtitle = teamRank?.let { "No. $it" } ?: "",
            mlbTeamName = this.mlbTeamName ?: this.currentTeam?.parentOrgName ?: "",
            isFavorite = this.favorited ?: false,
            overallRank = this.overallRank,
            levelName = this.levelName
        )
}
