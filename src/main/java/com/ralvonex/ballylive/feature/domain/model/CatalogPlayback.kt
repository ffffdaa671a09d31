package com.ralvonex.ballylive.feature.domain.model

/**
 * Parsed catalog playback configuration.
 */
data class CatalogPlayback(
    val adAssetKey: String? = null,
    val freewheelConfig: FreewheelConfig? = null,
    val platforms: Map<String, PlatformPlayback>? = null,
)
