/*
 * Carries per-channel Freewheel settings as nullable strings, with csidBase and profBase read from
 * the snake_case keys csid_base and prof_base.
 */
package com.ralvonex.ballylive.feature.data.network.dto

import com.google.gson.annotations.SerializedName

data class FreewheelChannelConfigDto(
    @SerializedName("afid") val afid: String? = null,
    @SerializedName("caid") val caid: String? = null,
    @SerializedName("csid_base") val csidBase: String? = null,
    @SerializedName("prof_base") val profBase: String? = null
)
