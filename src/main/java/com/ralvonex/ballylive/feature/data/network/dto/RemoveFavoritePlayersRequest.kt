/*
 * Request body that sends player ids as strings under the JSON key playerIds.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class RemoveFavoritePlayersRequest(
    @SerializedName("playerIds") val playerIds: List<String>
)
