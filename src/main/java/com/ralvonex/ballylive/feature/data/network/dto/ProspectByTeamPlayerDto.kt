/*
 * Maps one prospect entry from the by-team JSON list onto Kotlin properties through Gson's
 * SerializedName keys. The response wrapper holds a list of these, and each entry may nest a
 * current-team object and a position-rank object.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-null; every other key may be missing or null. The photo and preview URL fields
 * are typed Any?, so Gson keeps whatever JSON shape arrives there, such as a String or a map.
 */
data class ProspectByTeamPlayerDto(
    @SerializedName("id") val id: Long,
    @SerializedName("_favorited") val favorited: Boolean? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("positions") val positions: List<String>? = null,
    @SerializedName("primary_position") val primaryPosition: String? = null,
    @SerializedName("overall_rank") val overallRank: Int? = null,
    @SerializedName("team_rank") val teamRank: Int? = null,
    @SerializedName("position_rank") val positionRank: ProspectPositionRankDto? = null,
    @SerializedName("current_team") val currentTeam: ProspectCurrentTeamDto? = null,
    @SerializedName("mlb_team_id") val mlbTeamId: Long? = null,
    @SerializedName("mlb_team_name") val mlbTeamName: String? = null,
    @SerializedName("level_name") val levelName: String? = null,
    @SerializedName("level_id") val levelId: Int? = null,
    @SerializedName("team_id") val teamId: Long? = null,
    @SerializedName("height") val height: String? = null,
    @SerializedName("player_photo_custom_url") val playerPhotoCustomUrl: Any? = null,
    @SerializedName("player_preview_url") val playerPreviewUrl: Any? = null
)
