/*
 * Chat state holding the loaded messages and the timetokens of like actions in progress.
 */
package app.player2

data class SuccessState(
    val messages: List<ChatMessage>,
    val likeActionInProgressTimetokens: Set<Long>
) : ChatState() {
    override fun toString(): String =
        "Success(messages=$messages, likeActionInProgressTimetokens=$likeActionInProgressTimetokens)"
}
