package app.content

/**
 * ScoreDelta case; delta may be any Int, and both ids may be null.
 */
data class Players(
    val delta: Int,
    val playerTeamId: String?,
    val linkedProgramId: String?,
) : ScoreDelta()
