package app.home

import app.content.ChannelPlaybackInfo

// --- Autoplay state ---
data class AutoplayState(
    val isLoading: Boolean,
    val isPlaying: Boolean,
    val error: String?,
    val channel: ChannelPlaybackInfo?,
)
