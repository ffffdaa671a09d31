/*
 * Delegates straight to HomeRepository with no filtering, caching or error handling, so any
 * repository exception reaches the caller.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository
import javax.inject.Inject

/**
 * Fetches the sections displayed on the home screen.
 */
class GetHomeSectionsUseCase @Inject constructor(
    private val repository: HomeRepository
) {
    suspend operator fun invoke(): List<HomeSection> {
        return repository.getHomeSections()
    }
}
