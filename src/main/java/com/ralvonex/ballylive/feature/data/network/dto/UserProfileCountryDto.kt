package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * The country on a user profile; camelCase keys like the rest of the profile, all nullable.
 */
data class UserProfileCountryDto(
    @SerializedName("name") val name: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("flag") val flag: String? = null,
    @SerializedName("dialCode") val dialCode: String? = null
)
