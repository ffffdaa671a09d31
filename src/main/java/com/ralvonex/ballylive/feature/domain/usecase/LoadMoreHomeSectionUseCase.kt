/*
 * Passes a home-section load-more request to the repository unchanged and returns its
 * LoadMoreResult; exceptions reach the caller, and a null limit is passed on as is.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.model.LoadMoreResult
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository
import javax.inject.Inject

class LoadMoreHomeSectionUseCase @Inject constructor(
    private val repository: HomeRepository
) {
    suspend operator fun invoke(
        componentType: String,
        apiType: String,
        cursor: String,
        limit: Int?
    ): LoadMoreResult {
        return repository.loadMoreItems(componentType, apiType, cursor, limit)
    }
}
