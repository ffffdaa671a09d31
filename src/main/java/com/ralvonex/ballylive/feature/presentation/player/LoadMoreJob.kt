package com.ralvonex.ballylive.feature.presentation.player

import com.ralvonex.ballylive.feature.domain.trays.InPlayerTrays
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/**
 * Loads the next page of a browsing section and merges it into the browsing sections.
 */
internal class LoadMoreJob(
    private val sectionId: String,
    private val componentType: String,
    private val apiType: String,
    private val cursor: String,
    private val limit: Int,
    private val viewModel: PlayerViewModel,
    private val generation: Int,
) {
    suspend operator fun invoke() {
        try {
            val result = InPlayerTrays.loadMorePages(
                sectionId = sectionId,
                componentType = componentType,
                apiType = apiType,
                startCursor = cursor,
                limit = limit,
                loadPage = { pageComponentType, pageApiType, pageCursor, pageLimit ->
                    viewModel.loadMoreHomeSectionUseCase(pageComponentType, pageApiType, pageCursor, pageLimit)
                },
            )
            if (generation != viewModel.browsingGeneration) return

            // update re-runs the merge against the latest list if another writer changed it
            // concurrently, so no merge is lost.
            viewModel._browsingSections.update { list ->
                InPlayerTrays.applyOutcome(list, sectionId, result)
            }
        } catch (e: Throwable) {
            // Catching Throwable would also swallow coroutine cancellation, so it is rethrown
            // before the fallback runs and a cancelled job leaves pagination untouched.
            if (e is CancellationException) throw e
            // On failure only the loading flag is cleared; the rest of the pagination state is kept.
            if (generation != viewModel.browsingGeneration) return
            viewModel.updateBrowsingPagination(sectionId) {
                it.copy(isLoadingMore = false)
            }
        }
    }
}
