package tv.belsario.screen.api.messages

/**
 * Information about the sender device that originates request for video playback.
 */
data class SenderInfo(
    /** Friendly name of the sender device. */
    val friendlyName: String,

    /** Unique identifier of the sender device. */
    val deviceId: String,

    /** Type of the sender device. */
    val deviceType: String,

    /** Session ID of the sender. */
    val sessionId: String
)
