package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * One side of a MiLB game; every field may be absent and then stays null. level.name is the
 * minor-league level ("AAA", "AA", "High-A", "A").
 */
data class MilbTeamDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("club_name") val clubName: String? = null,
    @SerializedName("short_name") val shortName: String? = null,
    @SerializedName("abbreviation") val abbreviation: String? = null,
    @SerializedName("league") val league: League? = null,
    @SerializedName("level") val level: Level? = null,
    @SerializedName("logos") val logos: Logos? = null
) {
    data class League(
        @SerializedName("abbreviation") val abbreviation: String? = null
    )

    data class Level(
        @SerializedName("name") val name: String? = null
    )

    data class Logos(
        @SerializedName("svg") val svg: String? = null
    )
}
