package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.PlaybackInfo
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository
import javax.inject.Inject

/**
 * Use case for fetching playback information for a specific program/content ID
 */
class GetPlaybackUseCase @Inject constructor(
    private val repository: PlaybackRepository
) {
    suspend operator fun invoke(programId: String): Result<PlaybackInfo> {
        // The repository's Result is returned as is. Success or failure is decided there, not
        // wrapped again.
        return repository.getPlayback(programId)
    }
}
