/*
 * Maps one program entry from JSON onto Kotlin properties through Gson, with @SerializedName
 * binding snake_case keys and the underscore-prefixed _stats and _watchProgress keys. Nested
 * objects go into their own DTO types: channel, brand, playback, milb, stats and watch progress.
 * The sport field stays a raw JsonElement, so it can hold any JSON shape. Only id is typed
 * non-null; every other field is nullable.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The start and end datetimes and the status are kept as raw strings, with no parsing here.
 * Artwork is a map from the JSON object's keys to string values.
 */
data class ProgramItemDto(
    @SerializedName("id")                   val id: String,
    @SerializedName("broadcast_type")       val broadcastType: String? = null,
    @SerializedName("chat_id")              val chatId: String? = null,
    @SerializedName("title")                val title: String? = null,
    @SerializedName("subtitle")             val subtitle: String? = null,
    @SerializedName("description")          val description: String? = null,
    @SerializedName("start_datetime")       val startDatetime: String? = null,
    @SerializedName("end_datetime")         val endDatetime: String? = null,
    @SerializedName("is_airing")            val isAiring: Boolean? = null,
    @SerializedName("is_live")              val isLive: Boolean? = null,
    @SerializedName("is_live_event")        val isLiveEvent: Boolean? = null,
    @SerializedName("is_upcoming")          val isUpcoming: Boolean? = null,
    @SerializedName("status")               val status: String? = null,
    @SerializedName("concurrent_viewers")   val concurrentViewers: Int? = null,
    @SerializedName("image_url")            val imageUrl: String? = null,
    @SerializedName("artwork")              val artwork: Map<String, String>? = null,
    @SerializedName("sport")                val sport: JsonElement? = null,
    @SerializedName("vod")                  val vod: Boolean? = null,
    @SerializedName("replayable")           val replayable: Boolean? = null,
    @SerializedName("vod_url")              val vodUrl: String? = null,
    @SerializedName("channel")              val channel: ChannelItemDto? = null,
    @SerializedName("brand")                val brand: BrandDto? = null,
    @SerializedName("playback")             val playback: PlaybackDto? = null,
    @SerializedName("milb")                 val milb: MilbDto? = null,
    @SerializedName("_stats")               val stats: ProgramStatsDto? = null,
    @SerializedName("_watchProgress")       val watchProgress: WatchProgressDto? = null
)
