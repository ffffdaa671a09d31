/*
 * Loads the default channel into the autoplay state in two writes: it first marks autoplay as
 * loading with no error, then fetches the channel and writes either a playing state holding that
 * channel or an error state. Each write is a loop that rereads state, copies it and commits
 * through compareAndSet, retrying until the swap succeeds so concurrent changes to other fields
 * are kept.
 */
package app.home

import app.content.ContentItem

private suspend fun defaultChannelLoader(viewModel: SessionViewModel) {
    while (true) {
        val state = viewModel.state.value
        val autoplay = state.autoplay
        val newState = state.copy(
            autoplay = autoplay.copy(
                isLoading = true,
                error = null
            )
        )
        if (viewModel.state.compareAndSet(state, newState)) break
    }

    val result = viewModel.channelRepository.fetchDefaultChannel()
    val channel = result.getOrNull()

    if (channel != null) {
        val fallbackItem = ContentItem(
            id = channel.channelId.toString(),
            eventId = channel.channelUuid?.toString(),
            title = channel.channelName,
            rundownImageUrl = null,
            posterImageUrl = null,
            live = true,
            hasReplay = true
        )
        while (true) {
            val state = viewModel.state.value
            val existingContinue = state.continueWatching
            // An existing continue-watching item wins; the live item built from the channel is
            // used only when none is set.
            val fallback = existingContinue ?: fallbackItem
            val newState = state.copy(
                autoplay = AutoplayState(
                    isLoading = false,
                    isPlaying = true,
                    error = null,
                    channel = channel
                ),
                continueWatching = fallback
            )
            if (viewModel.state.compareAndSet(state, newState)) break
        }
    } else {
        // Uses fixed text when there is no exception or it has no message; continueWatching is
        // left unchanged on this path.
        val err = result.exceptionOrNull()?.message ?: "Failed to load default channel"
        while (true) {
            val state = viewModel.state.value
            val newState = state.copy(
                autoplay = AutoplayState(
                    isLoading = false,
                    isPlaying = false,
                    error = err,
                    channel = null
                )
            )
            if (viewModel.state.compareAndSet(state, newState)) break
        }
    }
}
