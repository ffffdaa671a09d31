/*
 * Describes one rehab entry inside a CMS component, linking an optional player id to game ids;
 * only id is required.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class CmsRehabDto(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("player_id") val playerId: String? = null,
    @SerializedName("game_ids") val gameIds: List<String>? = null,
)
