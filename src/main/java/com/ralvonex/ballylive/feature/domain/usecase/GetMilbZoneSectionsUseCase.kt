/*
 * Forwards directly to MilbRepository and returns the list as the repository builds it; repository
 * exceptions are not caught here.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.MilbRepository
import com.ralvonex.ballylive.feature.domain.repository.MilbSectionData
import javax.inject.Inject

/**
 * Fetches all MiLB Zone sections.
 */
class GetMilbZoneSectionsUseCase @Inject constructor(
    private val repository: MilbRepository
) {
    suspend operator fun invoke(): List<MilbSectionData> {
        return repository.getMilbZoneSections()
    }
}
