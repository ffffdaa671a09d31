/*
 * Gson-mapped reply to a favorite action that carries only an optional message.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class FavoriteActionResponseDto(
    @SerializedName("message")
    val message: String? = null
)
