/*
 * Returns every channel from the repository as a Result, turning thrown errors into a failure.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.ChannelPlaybackInfo
import com.ralvonex.ballylive.feature.domain.repository.ChannelRepository
import javax.inject.Inject

/**
 * Use case for fetching all channels and their playback information
 */
class GetAllChannelsUseCase @Inject constructor(
    private val repository: ChannelRepository
) {
    suspend operator fun invoke(): Result<List<ChannelPlaybackInfo>> {
        // runCatching also traps CancellationException, returning it as a failure.
        return runCatching {
            repository.getAllChannels()
        }
    }
}
