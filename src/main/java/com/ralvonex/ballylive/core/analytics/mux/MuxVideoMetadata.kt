package com.ralvonex.ballylive.core.analytics.mux

/**
 * Mux video metadata.
 * @param videoId Id of the played content.
 * @param videoTitle Title of the played content.
 * @param playerName "linear" | "live event" | "milb zone" (MILB)
 * @param subPropertyId "milb" for MILB; null for Live.
 * @param viewerUserId User id when logged in; null for guest.
 * @param isWatchParty Whether the video is played in a watch party.
 * @param isUserLoggedIn Whether the user is logged in.
 * @param mvIndex Optional; set by caller (e.g. "default").
 * @param mvConfig Optional; set by caller.
 * @param homeTeamId Optional; set by caller (e.g. teamId).
 * @param referralCode Optional; set by caller (e.g. referral code string).
 * @param isVod Whether the content is on demand.
 */
data class MuxVideoMetadata(
    val videoId: String,
    val videoTitle: String,
    val playerName: String,
    val subPropertyId: String?,
    val viewerUserId: String?,
    val isWatchParty: Boolean = false,
    val isUserLoggedIn: Boolean = false,
    val mvIndex: String? = null,
    val mvConfig: String? = null,
    val homeTeamId: String? = null,
    val referralCode: String? = null,
    val isVod: Boolean = false
) {
    /**
     * Values for playerName (first three) and subPropertyId (last). The space in "live event" is
     * part of the value. PLATFORM below switches on a fixed literal, so it always evaluates to
     * "bsl_firetv".
     */
    companion object {
        const val PLAYER_LINEAR = "linear"
        const val PLAYER_LIVE_EVENT = "live event"
        const val PLAYER_MILB_ZONE = "milb zone"
        const val SUB_PROPERTY_MILB = "milb"
        /** Platform name derived from the build's device type; "google_tv" maps to bsl_androidtv. */
        val PLATFORM: String = when ("amazon_firetv") {
            "google_tv" -> "bsl_androidtv"
            else -> "bsl_firetv"  // "amazon_firetv" and any other value
        }
    }
}
