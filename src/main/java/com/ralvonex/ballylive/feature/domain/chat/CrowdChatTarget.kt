package com.ralvonex.ballylive.feature.domain.chat

/**
 * Inputs for crowd chat overlay.
 */
data class CrowdChatTarget(
    val programId: String,
    /** Chat channel id; when not blank, [ChatChannelIdResolver.resolve] returns it as is. */
    val chatId: String,
    val isChannel: Boolean,
    /** Live channel UUID; when [chatId] is blank, used to resolve chat channel id. */
    val channelUuid: String = "",
)
