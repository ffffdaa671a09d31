/*
 * Builds the home feed by reading the milb-zone layout and starting one async load per enabled,
 * recognised section id in the caller's scope. The for-you and recently-watched sections are
 * skipped when the repository reports an unsuccessful response. Top prospects are fetched once up
 * front and handed to their section builder. Results are awaited in layout order and sections with
 * no programs and no content items are dropped.
 */
package app.chat

import app.feed.SectionData
import app.holder.TaggedHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class HomeFeedLoader(
    private val repository: TaggedHolder,
) {
    suspend fun load(scope: CoroutineScope): List<SectionData> {
        val platform = "amazon_firetv"
        // Read once before any section starts, so every section sees the same value.
        val canLoadInteractive = repository.isResponseSuccessful()

        // Started before the layout fetch so both run together, and started even when the layout
        // has no top-prospects item.
        val topProspectsBatch = scope.async {
            repository.fetchTopProspects()
        }

        // Indexes count enabled items only, because filtering happens first; e.g. with layout [A
        // disabled, B, C], B gets position 0 and C gets 1.
        val responses = repository.api
            .fetchLayout("milb-zone")
            .page
            .items
            .filter { item -> item.isEnabled() }
            .mapIndexed { index, item ->
                val task = when (item.id()) {
                    "cms.for-you" ->
                        if (canLoadInteractive) {
                            scope.async {
                                forYouSection(
                                    position = index,
                                    platformKey = platform,
                                    config = item,
                                    repository = repository,
                                )
                            }
                        } else {
                            // A null task makes the elvis after the when drop this item entirely.
                            null
                        }

                    "cms.upcoming" ->
                        scope.async {
                            upcomingSection(
                                config = item,
                                repository = repository,
                                canLoadInteractive = canLoadInteractive,
                                platformKey = platform,
                                position = index,
                            )
                        }

                    "cms.recently-watched" ->
                        if (canLoadInteractive) {
                            scope.async {
                                recentlyWatchedSection(
                                    position = index,
                                    platformKey = platform,
                                    config = item,
                                    repository = repository,
                                )
                            }
                        } else {
                            null
                        }

                    "cms.all-channels" ->
                        scope.async {
                            allChannelsSection(
                                position = index,
                                platformKey = platform,
                                config = item,
                                repository = repository,
                            )
                        }

                    "cms.watch-now" ->
                        scope.async {
                            watchNowSection(
                                config = item,
                                repository = repository,
                                canLoadInteractive = canLoadInteractive,
                                platformKey = platform,
                                position = index,
                            )
                        }

                    "cms.top-prospects-rehabs" ->
                        scope.async {
                            topProspectsSection(
                                repository = repository,
                                platformKey = platform,
                                config = item,
                                preloaded = topProspectsBatch,
                                position = index,
                            )
                        }

                    else -> null
                } ?: return@mapIndexed null

                // Only the task is used later; the id travels with it unused.
                item.id() to task
            }
            .filterNotNull()

        // Awaiting in list order keeps layout order, and a section that failed rethrows here and
        // fails the whole load.
        return responses
            .map { pair -> pair.second.await() }
            .filter { section ->
                section.programs.isNotEmpty() || section.contentItems.isNotEmpty()
            }
    }
}
