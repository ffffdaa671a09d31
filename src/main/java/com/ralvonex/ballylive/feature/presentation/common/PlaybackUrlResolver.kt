package com.ralvonex.ballylive.feature.presentation.common

import com.ralvonex.ballylive.feature.domain.model.ContentItem

/**
 * Ordered preference of playback platform keys used to look up a stream URL, the same order as the
 * DAI asset key lookup in [resolveAdConfig].
 */
private val PLAYBACK_PLATFORM_PRIORITY = listOf(
    "amazon_firetv",
    "connected_tv",
    "android",
    "google_tv"
)

/**
 * Resolves the URL to play for a content item, or null when it has none.
 *
 * - a final, replayable item with a VOD URL plays that VOD URL;
 * - otherwise the first non-blank platform `defaultAbr` in priority order, then any other
 *   platform's non-blank `defaultAbr`.
 * Returned values are trimmed.
 */
fun resolvePlaybackUrl(item: ContentItem): String? {
    val vodUrl = item.vodUrl?.trim()
    if (item.isFinal && item.isReplayable && !vodUrl.isNullOrEmpty()) return vodUrl
    val platforms = item.playbackInfo?.platforms ?: return null
    return PLAYBACK_PLATFORM_PRIORITY.firstNotNullOfOrNull { platform ->
        platforms[platform]?.defaultAbr?.trim()?.takeIf { it.isNotEmpty() }
    } ?: platforms.values.firstNotNullOfOrNull { it.defaultAbr?.trim()?.takeIf { url -> url.isNotEmpty() } }
}
