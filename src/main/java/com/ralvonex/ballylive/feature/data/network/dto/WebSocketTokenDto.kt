package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Nonce for the live-updates WebSocket. Gson does not check Kotlin nullability, so a response
 * without "token" leaves it null despite its type.
 */
data class WebSocketTokenDto(
    @SerializedName("token") val token: String
)
