package com.ralvonex.ballylive.feature.presentation.common

import com.ralvonex.ballylive.feature.domain.model.ChannelPlaybackInfo
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.presentation.player.AdConfig
import com.ralvonex.ballylive.feature.presentation.player.DaiPlaybackIdentifier

/**
 * Ordered preference of playback platform keys used to look up a DAI asset key.
 */
private val DAI_PLATFORM_PRIORITY = listOf(
    "amazon_firetv",
    "connected_tv",
    "android",
    "google_tv"
)

/**
 * Resolves the [AdConfig] to use for a given content item.
 *
 * Logic:
 * - None  — item is final + replayable AND has a VOD URL → plays as plain VOD, no pings at all
 * - None  — no DAI asset key on any platform
 * - Dai   — otherwise use whichever platform's DAI asset key is present (priority: amazon_firetv > connected_tv > android > google_tv,
 *           then the catalog-level key) with content length derived from startTime/endTime, or 3600s when either is missing
 */
fun resolveAdConfig(item: ContentItem): AdConfig {
    // Nullable flags count as true only when explicitly true; an item with unknown finality or
    // replayability falls through to the DAI lookup.
    val isFinalVodWithUrl = item.isFinal == true &&
            item.isReplayable == true &&
            !item.vodUrl.isNullOrBlank()
    // This check runs before the key lookup, so a final replayable item with a VOD URL never gets
    // DAI, even when an asset key exists.
    if (isFinalVodWithUrl) return AdConfig.None

    val platforms = item.playbackInfo?.platforms
    // The first non-blank platform key in priority order wins. Blank keys are skipped, so they
    // fall back to the next platform, then the catalog key.
    val adAssetKey = DAI_PLATFORM_PRIORITY.firstNotNullOfOrNull { platform ->
        platforms?.get(platform)?.adAssetKey?.takeIf { it.isNotBlank() }
    } ?: item.playbackInfo?.adAssetKey?.takeIf { it.isNotBlank() } ?: return AdConfig.None

    // Times are milliseconds. For example, start 1_000_000 and end 4_600_000 give 3600 s. An end
    // before the start clamps to 0.
    val contentLengthSec = if (item.startTime != null && item.endTime != null) {
        ((item.endTime - item.startTime) / 1000L).coerceAtLeast(0L)
    } else {
        3600L
    }

    val freewheelConfig = item.playbackInfo?.freewheelConfig

    DaiPlaybackIdentifier.log("resolveAdConfig(ContentItem)", adAssetKey)
    return AdConfig.Dai(
        assetKey = adAssetKey,
        contentLengthSec = contentLengthSec,
        freewheelConfig = freewheelConfig
    )
}

/**
 * Resolves the [AdConfig] for a channel playback.
 * Uses the channel's ad asset key, if present, with the default content length.
 */
fun resolveAdConfig(channel: ChannelPlaybackInfo): AdConfig {
    // A null or blank key means no ads. The length is left to AdConfig.Dai's default.
    val adAssetKey = channel.adAssetKey ?: return AdConfig.None
    if (adAssetKey.isBlank()) return AdConfig.None
    DaiPlaybackIdentifier.log("resolveAdConfig(ChannelPlaybackInfo)", adAssetKey)
    return AdConfig.Dai(adAssetKey, freewheelConfig = channel.freewheelConfig)
}
