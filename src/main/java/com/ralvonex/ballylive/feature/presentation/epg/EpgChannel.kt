package com.ralvonex.ballylive.feature.presentation.epg

/**
 * Channel shown as a row in the EPG grid; both logo URLs are optional.
 */
data class EpgChannel(
    val id: String,
    val name: String,
    val whiteLogoUrl: String?,
    val logoUrl: String?
)
