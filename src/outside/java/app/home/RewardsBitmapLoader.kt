/*
 * Marks the rewards bitmap as loading, fetches it, then stores it as loaded on a non-null result
 * or as an error on failure.
 */
package app.home

import app.player2.RewardsError
import app.player2.RewardsLoaded
import app.player2.RewardsLoading

private suspend fun rewardsBitmapLoader(viewModel: SessionViewModel) {
    viewModel.rewardsBitmap.value = RewardsLoading
    val result =
        viewModel.bitmapLoader.loadBitmap("https://app.example/rewards")
    val bitmap = result.getOrNull()
    if (bitmap != null) {
        viewModel.rewardsBitmap.value = RewardsLoaded(bitmap)
    }
    if (result.isFailure) {
        viewModel.rewardsBitmap.value = RewardsError
    }
}
