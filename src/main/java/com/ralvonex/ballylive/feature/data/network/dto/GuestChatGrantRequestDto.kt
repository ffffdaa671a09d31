package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Guest chat grant request body: the locally generated guest id, and refresh sent as false unless
 * set.
 */
data class GuestChatGrantRequestDto(
    @SerializedName("guestUserId") val guestUserId: String,
    @SerializedName("refresh") val refresh: Boolean = false
)
