/*
 * Request body for a chat grant; refresh is sent as false unless set.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class ChatGrantRequestDto(
    @SerializedName("refresh") val refresh: Boolean = false
)
