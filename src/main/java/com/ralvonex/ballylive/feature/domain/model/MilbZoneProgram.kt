package com.ralvonex.ballylive.feature.domain.model

/**
 * MILB Zone program with home/away level and team IDs
 */
data class MilbZoneProgram(
    val content: ContentItem,
    val homeLevel: String? = null,
    val awayLevel: String? = null,
    val homeTeamId: Long? = null,
    val awayTeamId: Long? = null
)
