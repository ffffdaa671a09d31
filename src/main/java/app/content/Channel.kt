package app.content

/**
 * ContentTarget case keyed only by channelUuid; same uuid means equal instances.
 */
data class Channel(val channelUuid: String) : ContentTarget()
