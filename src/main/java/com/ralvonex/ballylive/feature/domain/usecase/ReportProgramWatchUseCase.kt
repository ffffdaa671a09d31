/*
 * Forwards watch events to ProgramWatchRepository without adding logic: invoke sends an optional
 * offset in seconds, which is null when omitted, and reportFinished sends a separate finish event
 * for the same program id.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.ProgramWatchRepository
import javax.inject.Inject

/**
 * Reports program watch progress and finish events.
 */
class ReportProgramWatchUseCase @Inject constructor(
    private val repository: ProgramWatchRepository,
) {
    suspend operator fun invoke(programId: String, offsetSeconds: Int? = null) {
        repository.reportProgramWatch(programId, offsetSeconds)
    }

    suspend fun reportFinished(programId: String) {
        repository.reportProgramFinished(programId)
    }
}
