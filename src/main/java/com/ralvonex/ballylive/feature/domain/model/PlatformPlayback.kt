/*
 * Holds an optional default ABR value and an optional ad asset key.
 */
package com.ralvonex.ballylive.feature.domain.model

data class PlatformPlayback(
    val defaultAbr: String? = null,
    val adAssetKey: String? = null
)
