package com.ralvonex.ballylive.feature.presentation.crowdchat

/** Which element of the chat modal should receive focus. */
internal enum class CrowdChatFocusTarget {
    /** The messages area. */
    Messages,

    /** The CROWDCHAT button. */
    Button
}
