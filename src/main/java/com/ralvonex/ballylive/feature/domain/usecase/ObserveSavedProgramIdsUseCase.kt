/*
 * Passes the savedProgramIds StateFlow from SavedProgramsRepository straight through, so
 * collectors get the current set of ids at once and then every later change.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.SavedProgramsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class ObserveSavedProgramIdsUseCase @Inject constructor(
    private val repository: SavedProgramsRepository,
) {
    operator fun invoke(): StateFlow<Set<String>> = repository.savedProgramIds
}
