package app.content

/** Snapshot of favorites. */
data class CatalogFavoriteSource(
    val favoriteTeamIds: Set<String>,
    val favoritePlayerTeamIds: ArrayList<String>,
)
