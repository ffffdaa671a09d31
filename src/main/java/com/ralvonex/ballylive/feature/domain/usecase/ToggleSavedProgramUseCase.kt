package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.SavedProgramsRepository

import javax.inject.Inject

/**
 * Toggles the saved state of a program through [SavedProgramsRepository].
 */
class ToggleSavedProgramUseCase @Inject constructor(
    private val repository: SavedProgramsRepository,
) {
    /**
     * Returns the repository's Result unchanged, with no caching or retry added here.
     */
    suspend operator fun invoke(programId: String): Result<Boolean> = repository.toggle(programId)
}
