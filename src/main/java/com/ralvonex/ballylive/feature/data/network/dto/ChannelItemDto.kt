/*
 * Maps one channel entry from JSON with Gson, nesting the metadata and playback objects and
 * keeping the extra field as a raw JsonElement.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON keep these defaults, with id falling back to 0.
 */
data class ChannelItemDto(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("uuid") val uuid: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("is_active") val isActive: Boolean? = null,
    @SerializedName("brand_name") val brandName: String? = null,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("chat_id") val chatId: String? = null,
    @SerializedName("logo_url") val logoUrl: String? = null,
    @SerializedName("logo_bg_hex") val logoBgHex: String? = null,
    @SerializedName("artwork") val artwork: Map<String, String>? = null,
    @SerializedName("metadata") val metadata: ChannelMetadataDto? = null,
    @SerializedName("playback") val playback: PlaybackDto? = null,
    @SerializedName("extra") val extra: JsonElement? = null
)
