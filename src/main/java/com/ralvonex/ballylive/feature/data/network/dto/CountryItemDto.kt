/*
 * Describes one country by its required code, with an optional display name, dial code and flag.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class CountryItemDto(
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("dial_code") val dialCode: String? = null,
    @SerializedName("flag") val flag: String? = null,
)
