/*
 * Gson-mapped model of one scheduled event in the EPG catalog, keyed by a numeric id.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other keys, channelUuid is read from a camelCase JSON key. since and till stay raw
 * strings. The three flags default to false rather than null.
 */
data class EpgEventDto(
    @SerializedName("id")
    val id: Long,

    @SerializedName("traffic_event_id")
    val trafficEventId: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("comment")
    val comment: String? = null,

    @SerializedName("since")
    val since: String? = null,

    @SerializedName("till")
    val till: String? = null,

    @SerializedName("channelUuid")
    val channelUuid: Long? = null,

    @SerializedName("is_live")
    val isLive: Boolean = false,

    @SerializedName("is_milb")
    val isMilb: Boolean = false,

    @SerializedName("is_multicam")
    val isMulticam: Boolean = false,

    @SerializedName("event_id")
    val eventId: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null
)
