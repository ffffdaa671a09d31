/*
 * Holds a brand record parsed by Gson; every field is nullable, so absent JSON keys stay null.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class BrandDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("acronym") val acronym: String? = null,
    @SerializedName("source") val source: String? = null
)
