/*
 * Immutable team record: string ID, name, nullable logo URL, followed flag.
 */
package com.ralvonex.ballylive.feature.domain.model

data class Team(
    val id: String,
    val name: String,
    val logoUrl: String?,
    val isFollowed: Boolean
)
