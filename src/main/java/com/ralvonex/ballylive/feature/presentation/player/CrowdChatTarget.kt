/*
 * Bundles program and chat ids with a channel flag; visible only in this file.
 */
package com.ralvonex.ballylive.feature.presentation.player

/**
 * As a data class, equality and hashing compare all four fields.
 */
private data class CrowdChatTarget(
    val programId: String,
    val chatId: String,
    val isChannel: Boolean,
    val channelUuid: String = "",
)
