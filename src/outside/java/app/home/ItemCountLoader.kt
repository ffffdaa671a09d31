/*
 * Stores the fetched count, or null on failure, and clears the loading flag either way.
 */
package app.home

private suspend fun itemCountLoader(viewModel: SessionViewModel) {
    val result = viewModel.rewardsRepository.fetchCount()
    result.onSuccess { count ->
        viewModel.itemCount.value = count
        viewModel.isLoading.value = false
    }
    result.onFailure {
        viewModel.itemCount.value = null
        viewModel.isLoading.value = false
    }
}
