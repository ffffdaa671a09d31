/*
 * Holds the autoplay loading and playing flags, an optional error message and the channel.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import com.ralvonex.ballylive.feature.domain.model.ChannelPlaybackInfo

data class AutoplayState(
    val isLoading: Boolean = false,
    val isPlaying: Boolean = false,
    val error: String? = null,
    val channel: ChannelPlaybackInfo? = null,
)
