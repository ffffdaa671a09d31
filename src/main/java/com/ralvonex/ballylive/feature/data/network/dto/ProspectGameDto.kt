/*
 * Describes one prospect game as Gson reads it from JSON: each property is bound to its snake_case
 * key by @SerializedName, and the nested objects are parsed into PlaybackDto, ProspectGameMilbDto
 * and ProgramStatsDto.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable; every other field defaults to null, and stats reads the
 * underscore-prefixed _stats key.
 */
data class ProspectGameDto(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("start_datetime") val startDatetime: String? = null,
    @SerializedName("end_datetime") val endDatetime: String? = null,
    @SerializedName("is_live") val isLive: Boolean? = null,
    @SerializedName("is_viewable") val isViewable: Boolean? = null,
    @SerializedName("concurrent_viewers") val concurrentViewers: Int? = null,
    @SerializedName("is_airing") val isAiring: Boolean? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("playback") val playback: PlaybackDto? = null,
    @SerializedName("milb") val milb: ProspectGameMilbDto? = null,
    @SerializedName("_stats") val stats: ProgramStatsDto? = null,
)
