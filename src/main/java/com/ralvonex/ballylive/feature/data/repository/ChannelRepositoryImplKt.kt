/*
 * Turns a channel DTO into playback info by choosing one platform stream. Preferred platform keys
 * are tried in a fixed order, then every entry in the map. The first entry with a non-blank
 * trimmed defaultAbr URL wins, and its ad asset key comes from that same platform. Missing
 * playback, missing platforms or no usable URL all give null.
 */
package com.ralvonex.ballylive.feature.data.repository

import com.ralvonex.ballylive.feature.data.mapper.PlaybackMappers
import com.ralvonex.ballylive.feature.data.network.dto.ChannelItemDto
import com.ralvonex.ballylive.feature.data.network.dto.PlatformPlaybackDto
import com.ralvonex.ballylive.feature.domain.model.ChannelPlaybackInfo

internal fun ChannelItemDto.toPlaybackInfoOrNull(): ChannelPlaybackInfo? {
    val playback = playback ?: return null
    val platforms = playback.platforms ?: return null

    val picked = pickPlayablePlatform(platforms) ?: return null
    // The title falls back from a non-blank name to a non-blank metadata title; if both are
    // missing, id 7 gives "Channel 7".
    val title = name.takeIf { !it.isNullOrBlank() }
        ?: metadata?.title?.takeIf { !it.isNullOrBlank() }
        ?: "Channel $id"

    return ChannelPlaybackInfo(
        channelId = id,
        channelUuid = uuid,
        channelName = title,
        brandName = brandName,
        playbackUrl = picked.first,
        adAssetKey = picked.second,
        freewheelConfig = playback.freewheelConfig?.let { with(PlaybackMappers) { it.toDomain() } },
    )
}

private fun pickPlayablePlatform(platforms: Map<String, PlatformPlaybackDto?>): Pair<String, String?>? {
    val preferredOrder = listOf(
        "amazon_firetv",
        "connected_tv",
        "android",
        "google_tv",
        "roku",
        "web",
        "ios",
        "html5",
        "xbox",
        "playstation",
        "chromecast",
        "apple_tv",
        "vizio",
    )

    // 1) Try preferred keys first
    for (k in preferredOrder) {
        val dto = platforms[k]
        // An absent key or a blank URL is skipped; the ad key can still be null when the URL is
        // valid.
        val url = pickPlayablePlatformValidUrl(dto) ?: continue
        return url to pickPlayablePlatformValidAdKey(dto)
    }

    // 2) Fallback: any platform with a usable URL
    for ((_, dto) in platforms) {
        // The map's iteration order decides which unlisted platform wins when several have URLs.
        val url = pickPlayablePlatformValidUrl(dto) ?: continue
        return url to pickPlayablePlatformValidAdKey(dto)
    }

    return null
}

private fun pickPlayablePlatformValidUrl(dto: PlatformPlaybackDto?): String? =
    dto?.defaultAbr?.trim()?.takeIf { it.isNotEmpty() }

private fun pickPlayablePlatformValidAdKey(dto: PlatformPlaybackDto?): String? =
    dto?.adAssetKey?.trim()?.takeIf { it.isNotEmpty() }
