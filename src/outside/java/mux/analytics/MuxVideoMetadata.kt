package mux.analytics

/**
 * All inputs needed to configure the Mux stats SDK for one video load.
 */
data class MuxVideoMetadata(
    val videoId: String,
    val videoTitle: String,
    val playerName: String,
    val subPropertyId: String?,
    val viewerUserId: String?,
    val isWatchParty: Boolean,
    val isUserLoggedIn: Boolean,
    val mvIndex: String?,
    val mvConfig: String?,
    val homeTeamId: String?,
    val referralCode: String?,
    val isVod: Boolean,
)
