/*
 * Asks the hub channel to refresh, with nothing else done.
 */
package app.home

private suspend fun hubRefresher(viewModel: SessionViewModel) {
    viewModel.hubChannel.refresh()
}
