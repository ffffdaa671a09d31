/*
 * Has the same pass-through shape as the home load-more use case, but calls loadMoreMilbItems and
 * returns a MilbLoadMoreResult; exceptions propagate and a null limit passes through unchanged.
 */
package com.ralvonex.ballylive.feature.domain.usecase

import com.ralvonex.ballylive.feature.domain.repository.MilbLoadMoreResult
import com.ralvonex.ballylive.feature.domain.repository.MilbRepository
import javax.inject.Inject

class LoadMoreMilbSectionUseCase @Inject constructor(
    private val repository: MilbRepository
) {
    suspend operator fun invoke(
        componentType: String,
        apiType: String,
        cursor: String,
        limit: Int?
    ): MilbLoadMoreResult {
        return repository.loadMoreMilbItems(componentType, apiType, cursor, limit)
    }
}
