package com.ralvonex.ballylive.core.analytics.event

/**
 * Fired when a user reacts to a chat message.
 *
 * @property reactionType The type of reaction.
 */
data class ChatMessageReacted(
    val reactionType: String,
) : AnalyticsEvent {
    override val name: String = "Chat Message Reacted"

    /**
     * reaction_type is passed through as given; no fixed set of reactions is enforced here.
     */
    override val properties: Map<String, Any?> =
        mapOf(
            "reaction_type" to reactionType,
        )
}
