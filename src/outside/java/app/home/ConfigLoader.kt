/*
 * Fetches the user profile and stores it, or null on failure.
 */
package app.home

private suspend fun configLoader(viewModel: SessionViewModel) {
    val result = viewModel.userProfileRepository.fetchProfile()
    viewModel.profile.value = result.getOrNull()
}
