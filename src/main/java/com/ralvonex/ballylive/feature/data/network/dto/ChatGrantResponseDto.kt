package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Chat grant response body.
 */
data class ChatGrantResponseDto(
    @SerializedName("token") val token: String? = null,
    @SerializedName("expirationDate") val expirationDate: String? = null
)
