package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * MiLB game block of a program. Snake_case keys, like the "milb" block of prospect games; every
 * field may be absent and then stays null.
 */
data class MilbDto(
    @SerializedName("game_id") val gameId: Long? = null,
    @SerializedName("game_number") val gameNumber: Int? = null,
    @SerializedName("official_date") val officialDate: String? = null,
    @SerializedName("double_header_start_datetime") val doubleHeaderStartDatetime: String? = null,
    @SerializedName("channel_name") val channelName: String? = null,
    @SerializedName("chat_id") val chatId: String? = null,
    @SerializedName("home_team") val homeTeam: MilbTeamDto? = null,
    @SerializedName("away_team") val awayTeam: MilbTeamDto? = null,
    @SerializedName("linescore") val linescore: Linescore? = null
) {
    /** Current score state of the game. */
    data class Linescore(
        @SerializedName("current_inning") val currentInning: Int? = null,
        @SerializedName("inning_state") val inningState: String? = null,
        @SerializedName("home") val home: TeamLine? = null,
        @SerializedName("away") val away: TeamLine? = null
    )

    /** One side's runs and season record. */
    data class TeamLine(
        @SerializedName("runs") val runs: Int? = null,
        @SerializedName("record") val record: Record? = null
    )

    data class Record(
        @SerializedName("wins") val wins: Int? = null,
        @SerializedName("losses") val losses: Int? = null
    )
}
