/*
 * Carries player and team ids and names, isFollowed and isToggling flags, and an optional
 * milbLevel. toString prints these under the prefix Success instead of the class name.
 */
package app.details

internal data class PlayerSuccessState(
    val playerId: String,
    val isFollowed: Boolean,
    val isToggling: Boolean,
    val playerName: String,
    val teamId: String,
    val teamName: String,
    val milbLevel: String?
) : SsdpServiceListener() {
    override fun toString(): String =
        "Success(playerId=$playerId, isFollowed=$isFollowed, isToggling=$isToggling, " +
            "playerName=$playerName, teamId=$teamId, teamName=$teamName, milbLevel=$milbLevel)"
}
