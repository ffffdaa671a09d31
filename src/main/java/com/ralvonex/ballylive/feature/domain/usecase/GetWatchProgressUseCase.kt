/*
 * Looks up a program's watch progress offset only for an authenticated user, reading the auth
 * state once before asking the playback repository.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class GetWatchProgressUseCase @Inject constructor(
    private val playbackRepository: PlaybackRepository,
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(programId: String): Int? {
        // first() takes the current auth emission and stops collecting, so the call does not wait
        // for later changes.
        val authState = authRepository.authState.first()
        if (authState !is AuthState.Authenticated) return null
        // A failed lookup also yields null, the same as a signed-out user.
        return runCatching {
            playbackRepository.getWatchProgressOffset(programId)
        }.getOrNull()
    }
}
