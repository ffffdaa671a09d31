package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * A user's public profile. The keys are camelCase, as on the statistics object; every field may be
 * absent and then stays null.
 */
data class UserProfileResponseDto(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("country") val country: UserProfileCountryDto? = null,
    @SerializedName("numberId") val numberId: Long? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("isFriend") val isFriend: Boolean? = null,
    @SerializedName("isOnline") val isOnline: Boolean? = null,
    @SerializedName("isWatching") val isWatching: Boolean? = null,
    @SerializedName("watchingChannelName") val watchingChannelName: String? = null,
    @SerializedName("watchingChannelId") val watchingChannelId: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phoneNumber") val phoneNumber: String? = null,
    @SerializedName("birthDate") val birthDate: String? = null
)
