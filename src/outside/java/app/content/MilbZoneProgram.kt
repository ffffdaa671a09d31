package app.content

/**
 * A [ContentItem] paired with MiLB Zone metadata.
 */
data class MilbZoneProgram(
    val content: ContentItem,
    val homeLevel: String?,
    val awayLevel: String?,
    val homeTeamId: Long?,
    val awayTeamId: Long?,
)
