package com.ralvonex.ballylive.feature.domain.model

/**
 * A change in a team's or player's follower count, published after a follow or unfollow.
 */
sealed class FavoriteCountDelta {
    /**
     * ScoreDelta case; delta may be any Int, and both ids may be null.
     */
    data class Players(
        val delta: Int,
        val playerTeamId: String?,
        val linkedProgramId: String?,
    ) : FavoriteCountDelta()

    /**
     * ScoreDelta case; unlike Players, teamId is required and never null.
     */
    data class Teams(
        val delta: Int,
        val teamId: String,
    ) : FavoriteCountDelta()
}

/**
 * Applies a follower-count change to a prospect item that plays in the matchup it concerns (the
 * counts are kept only on prospect items, see [withCatalogFavoriteCounts]). A team delta matches
 * the home or away team; a player delta matches the player's team, or else the linked program.
 * Returns this same instance when nothing changes.
 */
fun ContentItem.applyFavoriteCountDelta(delta: FavoriteCountDelta): ContentItem {
    if (!isProspect) return this
    val matchupTeams = listOfNotNull(homeTeamId?.toString(), awayTeamId?.toString())
    return when (delta) {
        is FavoriteCountDelta.Teams -> {
            if (delta.delta == 0 || delta.teamId !in matchupTeams) return this
            copy(favoriteTeamsCount = ((favoriteTeamsCount ?: 0) + delta.delta).coerceAtLeast(0))
        }
        is FavoriteCountDelta.Players -> {
            val matches = if (delta.playerTeamId != null) {
                delta.playerTeamId in matchupTeams
            } else {
                delta.linkedProgramId != null && delta.linkedProgramId == saveProgramId
            }
            if (delta.delta == 0 || !matches) return this
            copy(favoritePlayersCount = ((favoritePlayersCount ?: 0) + delta.delta).coerceAtLeast(0))
        }
    }
}

/** Applies [delta] to every item; returns this same list when no item changed. */
fun List<ContentItem>.applyFavoriteCountDelta(delta: FavoriteCountDelta): List<ContentItem> {
    if (isEmpty()) return this
    var changed = false
    val next = map { item ->
        val updated = item.applyFavoriteCountDelta(delta)
        if (updated !== item) changed = true
        updated
    }
    return if (changed) next else this
}
