/*
 * Returns the repository's MiLB Zone programs unchanged through a suspending invoke operator.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.MilbZoneProgram
import com.ralvonex.ballylive.feature.domain.repository.MilbRepository
import javax.inject.Inject

/**
 * Use case for fetching MiLB Zone programs
 */
class GetMilbZoneUseCase @Inject constructor(
    private val repository: MilbRepository
) {
    suspend operator fun invoke(): List<MilbZoneProgram> {
        // Repository exceptions propagate uncaught, with no Result wrapping here.
        return repository.getMilbZonePrograms()
    }
}
