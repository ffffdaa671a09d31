/*
 * Delegates refresh and clear to SavedProgramsRepository; invoke suspends and returns the
 * repository's Result of saved ids, while clear does not suspend.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.SavedProgramsRepository
import javax.inject.Inject

class RefreshSavedProgramsUseCase @Inject constructor(
    private val repository: SavedProgramsRepository,
) {
    suspend operator fun invoke(): Result<Set<String>> = repository.refresh()

    fun clear() {
        repository.clear()
    }
}
