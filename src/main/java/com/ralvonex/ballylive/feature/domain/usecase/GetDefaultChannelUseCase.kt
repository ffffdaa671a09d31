/*
 * Fetches the repository's default channel for non-auth playback as a Result.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.ChannelPlaybackInfo
import com.ralvonex.ballylive.feature.domain.repository.ChannelRepository
import javax.inject.Inject

class GetDefaultChannelUseCase @Inject constructor(
    private val repository: ChannelRepository
) {
    /**
     * Repository exceptions become a failed Result instead of propagating.
     */
    suspend operator fun invoke(): Result<ChannelPlaybackInfo> = runCatching {
        repository.getDefaultChannelForNonAuth()
    }
}
