package app.content

/**
 * ScoreDelta case; unlike Players, teamId is required and never null.
 */
data class Teams(
    val delta: Int,
    val teamId: String,
) : ScoreDelta()
