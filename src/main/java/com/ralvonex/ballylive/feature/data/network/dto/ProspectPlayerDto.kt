/*
 * Models one prospect player record read from JSON. Each SerializedName annotation binds a
 * snake_case key to a camelCase property, and the nested position-rank and current-team objects
 * are mapped by their own classes.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id is required and has no default. Every other property is nullable with a null default, so
 * Kotlin code can build one from an id alone and readers must handle missing values. Game
 * references stay string ids, while team and level ids are numbers.
 */
data class ProspectPlayerDto(
    @SerializedName("id") val id: Long,
    @SerializedName("type") val type: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("primary_game_id") val primaryGameId: String? = null,
    @SerializedName("game_ids") val gameIds: List<String>? = null,
    @SerializedName("team_rank") val teamRank: Int? = null,
    @SerializedName("overall_rank") val overallRank: Int? = null,
    @SerializedName("position_rank") val positionRank: ProspectPositionRankDto? = null,
    @SerializedName("level_name") val levelName: String? = null,
    @SerializedName("player_photo_custom_url") val playerPhotoCustomUrl: String? = null,
    @SerializedName("action_shot") val actionShot: String? = null,
    @SerializedName("current_team") val currentTeam: ProspectCurrentTeamDto? = null,
    @SerializedName("primary_position") val primaryPosition: String? = null,
    @SerializedName("positions") val positions: List<String>? = null,
    @SerializedName("player_preview_url") val playerPreviewUrl: String? = null,
    @SerializedName("height") val height: String? = null,
    @SerializedName("mlb_team_id") val mlbTeamId: Long? = null,
    @SerializedName("mlb_team_name") val mlbTeamName: String? = null,
    @SerializedName("team_id") val teamId: Long? = null,
    @SerializedName("level_id") val levelId: Int? = null
)
