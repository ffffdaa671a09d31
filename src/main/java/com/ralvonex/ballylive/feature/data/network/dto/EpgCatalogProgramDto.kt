/*
 * Gson-mapped model of one program entry in an EPG catalog response, read from snake_case JSON
 * keys named in each SerializedName.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id is required and has no default; every other field is nullable and defaults to null.
 * Start and end times stay as raw strings and are not parsed here. channelUuid and milbPk are
 * numeric Longs.
 */
data class EpgCatalogProgramDto(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("start_datetime")
    val startDatetime: String? = null,

    @SerializedName("end_datetime")
    val endDatetime: String? = null,

    @SerializedName("is_viewable")
    val isViewable: Boolean? = null,

    @SerializedName("is_airing")
    val isAiring: Boolean? = null,

    @SerializedName("is_live")
    val isLive: Boolean? = null,

    @SerializedName("is_upcoming")
    val isUpcoming: Boolean? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null,

    @SerializedName("sport")
    val sport: String? = null,

    @SerializedName("channel_uuid")
    val channelUuid: Long? = null,

    @SerializedName("milb_pk")
    val milbPk: Long? = null
)
