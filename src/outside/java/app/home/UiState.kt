/*
 * Immutable snapshot of the home screen: selected and launch hubs, autoplay, the continue and
 * details items, profile visibility and two Int keys for player controls and focus restore. The
 * no-argument constructor gives the starting state: Home for both hubs, placeholders shown, no
 * items, save shown in details, and both keys at zero.
 */
package app.home

data class UiState(
    val selectedHub: HubId,
    val launchHub: HubId,
    val autoplay: AutoplayState,
    val showPlaceholders: Boolean,
    val continueWatching: app.content.ContentItem?,
    val hasShownSplash: Boolean,
    val detailsItem: app.content.ContentItem?,
    val detailsShowSave: Boolean,
    val profileVisible: Boolean,
    val playerControlsKey: Int,
    val playerControlsPending: Boolean,
    val contentFocusRestoreKey: Int,
    val pendingFocusPlaying: Boolean
) {
    constructor() : this(
        HubId.Home,
        HubId.Home,
        AutoplayState(isLoading = false, showPlayer = false, loadError = null, channel = null),
        showPlaceholders = true,
        continueWatching = null,
        hasShownSplash = false,
        detailsItem = null,
        detailsShowSave = true,
        profileVisible = false,
        playerControlsKey = 0,
        playerControlsPending = false,
        contentFocusRestoreKey = 0,
        pendingFocusPlaying = false
    )
}
