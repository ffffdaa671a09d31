/*
 * Carries home and away team ids, names and followed flags, plus a nullable loadingTeamId and
 * milbLevel. toString uses the same Success prefix as PlayerSuccessState.
 */
package app.details

internal data class TeamSuccessState(
    val homeFollowed: Boolean,
    val awayFollowed: Boolean,
    val homeTeamId: String,
    val awayTeamId: String,
    val homeTeamName: String,
    val awayTeamName: String,
    val loadingTeamId: String?,
    val milbLevel: String?
) : ComposerImpl() {
    override fun toString(): String =
        "Success(homeFollowed=$homeFollowed, awayFollowed=$awayFollowed, homeTeamId=$homeTeamId, " +
            "awayTeamId=$awayTeamId, homeTeamName=$homeTeamName, awayTeamName=$awayTeamName, " +
            "loadingTeamId=$loadingTeamId, milbLevel=$milbLevel)"
}
