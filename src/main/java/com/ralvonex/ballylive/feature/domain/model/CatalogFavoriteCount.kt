/*
 * Counts favorite teams, and favorite players by team, that belong to a prospect item's matchup
 * and stores them on the item; unchanged input comes back as the same instance.
 */
package com.ralvonex.ballylive.feature.domain.model

/**
 * Prospect [ContentItem] favorite counts:
 * counts only teams and players who play in this matchup.
 */
fun catalogFavoriteCounts(
    homeTeamId: Long?,
    awayTeamId: Long?,
    source: CatalogFavoriteSource,
): Pair<Int, Int> {
    // Equal home and away IDs, e.g. 7 and 7, give one team, counted once.
    val matchupTeams = buildSet {
        homeTeamId?.let { add(it) }
        awayTeamId?.let { add(it) }
    }
    if (matchupTeams.isEmpty()) return 0 to 0
    val teams = matchupTeams.count { it in source.favoriteTeamIds }
    // Each entry is one favorite player, so two favorites on the home team add 2.
    val players = source.favoritePlayerTeamIds.count { playerTeamId ->
        playerTeamId in matchupTeams
    }
    return teams to players
}

fun ContentItem.withCatalogFavoriteCounts(source: CatalogFavoriteSource): ContentItem {
    if (!isProspect) return this
    val (teams, players) = catalogFavoriteCounts(homeTeamId, awayTeamId, source)
    if (favoriteTeamsCount == teams && favoritePlayersCount == players) return this
    return copy(favoriteTeamsCount = teams, favoritePlayersCount = players)
}

fun List<ContentItem>.withCatalogFavoriteCounts(source: CatalogFavoriteSource): List<ContentItem> {
    if (isEmpty()) return this
    var changed = false
    val next = map { item ->
        val updated = item.withCatalogFavoriteCounts(source)
        // Identity check: unchanged items come back as the same object.
        if (updated !== item) changed = true
        updated
    }
    return if (changed) next else this
}
