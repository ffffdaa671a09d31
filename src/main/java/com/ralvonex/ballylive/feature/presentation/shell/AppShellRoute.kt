/*
 * Builds the app's main shell: it reads state from the shell view model and the home, MiLB, EPG,
 * favorites and legal-content view models, and passes it all to AppShellScreen, with the selected
 * hub's route as the content slot. Background playback runs through one controller kept in a
 * holder view model. Effects feed it a continue-watching item, a default autoplay channel or the
 * first playable home item. When the user opens content, one of the three handle functions records
 * it as continue-watching, closes the details overlay, starts the controller and then calls
 * onOpenPlayer. uiState.continueWatching also acts as the currently playing id for every hub and
 * for focus restoration.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.presentation.common.resolveAdConfig
import com.ralvonex.ballylive.feature.presentation.common.resolvePlaybackUrl
import com.ralvonex.ballylive.feature.presentation.epg.EpgRoute
import com.ralvonex.ballylive.feature.presentation.epg.EpgViewModel
import com.ralvonex.ballylive.feature.presentation.home.HomeRoute
import com.ralvonex.ballylive.feature.presentation.home.HomeViewModel
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneRoute
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneViewModel
import com.ralvonex.ballylive.feature.presentation.player.AdConfig
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import com.ralvonex.ballylive.feature.presentation.profile.LegalContentViewModel
import com.ralvonex.ballylive.feature.presentation.profile.MyFavoritesViewModel
import kotlinx.coroutines.delay

/**
 * Top-level shell composable. Hub view models are obtained here rather than inside each route, so
 * the effects below (focusPlayingItem, the home pre-load) and the hub routes share the same
 * instances. readyForPlayback gates the default-channel autoplay and the home pre-load, but not
 * the continue-watching and autoplay effect.
 */
@Composable
fun AppShellRoute(
    viewModel: AppShellViewModel = hiltViewModel(),
    holder: AppShellControllerHolderViewModel = hiltViewModel(),
    readyForPlayback: Boolean = true,
    onOpenPlayer: (ContentItem, Boolean) -> Unit,
    onOpenPlayerControlsOnly: (ContentItem) -> Unit = {},
    onSignInClick: (String) -> Unit = {},
    onOpenDebug: () -> Unit = {},
) {
    // Each collectAsState subscription recomposes the shell when its flow emits, so every field
    // read below reflects the latest emitted value.
    val uiState by viewModel.uiState.collectAsState()
    val hubAutoHideDelaySec by viewModel.hubAutoHideDelaySec.collectAsState()
    val isUserLoggedIn by viewModel.isUserLoggedIn.collectAsState()
    val authState by viewModel.authState.collectAsState()
    val userProfile by viewModel.userProfile.collectAsState()
    val coinBalance by viewModel.coinBalance.collectAsState()
    val coinBalanceError by viewModel.coinBalanceError.collectAsState()
    val profileStatistics by viewModel.profileStatistics.collectAsState()
    val rewardsQrCodeState by viewModel.rewardsQrCodeState.collectAsState()
    val favoritesViewModel = hiltViewModel<MyFavoritesViewModel>()
    val favoritesUiState by favoritesViewModel.uiState.collectAsState()
    val legalContentViewModel = hiltViewModel<LegalContentViewModel>()
    val legalContentUiState by legalContentViewModel.uiState.collectAsState()
    // The controller comes from a holder view model rather than from remember, so the same player
    // controller survives recomposition and is shared by the effects and all three handle
    // functions.
    val controller = holder.controller
    val homeViewModel = hiltViewModel<HomeViewModel>()
    val homeUiState by homeViewModel.uiState.collectAsState()
    val milbZoneViewModel = hiltViewModel<MilbZoneViewModel>()
    val milbUiState by milbZoneViewModel.uiState.collectAsState()
    val epgViewModel = hiltViewModel<EpgViewModel>()
    val epgUiState by epgViewModel.uiState.collectAsState()
    
    // Show splash only if not shown yet
    var showSplash by remember(uiState.hasShownSplash) { mutableStateOf(!uiState.hasShownSplash) }

    // Auto-play default channel in background when app opens
    LaunchedEffect(readyForPlayback) {
        // The effect restarts whenever readyForPlayback changes, but only a true value asks the
        // view model for default-channel autoplay; a false value does nothing.
        if (readyForPlayback) {
            viewModel.ensureDefaultChannelAutoplay()
        }
    }

    // Background ValsaFen: play the continue-watching item if playable, otherwise the default autoplay channel.
    val channelUrl = uiState.autoplay.channel?.playbackUrl
    // Keyed only on autoplay.isPlaying and the channel URL, so a change to continueWatching alone
    // does not restart this effect. Continue-watching takes priority, and the default channel
    // plays only when no playable tray item exists.
    LaunchedEffect(uiState.autoplay.isPlaying, channelUrl) {
        val tray = uiState.continueWatching
        val trayUrl = tray?.let { resolvePlaybackUrl(it) }
        val trayAdConfig = tray?.let { resolveAdConfig(it) } ?: AdConfig.None
        // A tray item counts as playable when it has a non-blank URL or a Dai ad config. In the
        // Dai case a null URL is passed as an empty string, so playback relies on the ad config.
        if (tray != null && (!trayUrl.isNullOrBlank() || trayAdConfig is AdConfig.Dai)) {
            controller.play(
                url = trayUrl ?: "",
                adConfig = trayAdConfig,
                channel = tray,
                onPlayerReady = { viewModel.requestContentFocusRestore() },
            )
            // Returning here stops the default autoplay channel from replacing the
            // continue-watching item just started.
            return@LaunchedEffect
        }
        val ch = uiState.autoplay.channel
        // The URL is trimmed, so a whitespace-only autoplay URL counts as empty and nothing plays.
        val url = (ch?.playbackUrl ?: "").trim()
        if (uiState.autoplay.isPlaying && url.isNotEmpty() && ch != null) {
            val adConfig = resolveAdConfig(ch)
            // channel is null for the default autoplay stream, unlike the tray and home pre-load
            // paths, which pass the item itself.
            controller.play(
                url = url,
                adConfig = adConfig,
                channel = null,
                onPlayerReady = { viewModel.requestContentFocusRestore() },
            )
        }
    }

    // Pre-load the first playable item when home data is ready.
    // Skips upcoming sections, upcoming items and rehab items.
    // Gated on [readyForPlayback].
    val homeSections = homeUiState.sections
    // Restarts when readyForPlayback or the sections list changes. Both are checked again inside,
    // so an early or empty emission is a no-op.
    LaunchedEffect(readyForPlayback, homeSections) {
        if (!readyForPlayback) return@LaunchedEffect
        if (homeUiState.sections.isEmpty()) return@LaunchedEffect
        // Example: sections "upcoming_today" and "live_now" are given. The first is dropped by its
        // id prefix. In "live_now" the first item that is neither upcoming nor rehab, and has a
        // URL or a Dai config, is chosen. If none qualifies, the effect returns.
        val firstLiveItem = homeUiState.sections
            .asSequence()
            .filter { !it.id.startsWith("upcoming") }
            .flatMap { it.items.asSequence() }
            .firstOrNull { item ->
                !item.isUpcoming &&
                    !item.isRehab &&
                    (!resolvePlaybackUrl(item).isNullOrBlank() || resolveAdConfig(item) is AdConfig.Dai)
            } ?: return@LaunchedEffect
        val url = resolvePlaybackUrl(firstLiveItem)
        val adConfig = resolveAdConfig(firstLiveItem)
        // The controller plays only when the view model accepts this item as the initial playback
        // item; a false result leaves current playback untouched.
        if (viewModel.trySetInitialPlaybackItem(firstLiveItem)) {
            controller.play(
                url = url ?: "",
                adConfig = adConfig,
                channel = firstLiveItem,
                onPlayerReady = { viewModel.requestContentFocusRestore() },
            )
        }
    }

    // Track when data loading coincides with min display time
    LaunchedEffect(homeUiState.isLoading, uiState.hasShownSplash) {
        // The splash is dismissed only once home data has stopped loading, the splash has not been
        // marked shown and the local flag is still set. A change to either key cancels a pending
        // delay, so loading that restarts during the wait keeps the splash up.
        if (!uiState.hasShownSplash && !homeUiState.isLoading && showSplash) {
            // Data finished loading — wait out remaining min display time, then dismiss
            val elapsed = SystemClock.elapsedRealtime() - viewModel.splashStartTimeMs
            // Enforces a 3000 ms minimum splash time measured from splashStartTimeMs. For example,
            // 1200 ms elapsed leaves 1800 ms to wait, while 4000 ms elapsed gives -1000, which is
            // clamped to 0 for immediate dismissal.
            val remaining = (3000L - elapsed).coerceAtLeast(0L)
            delay(remaining)
            // The local flag hides the splash at once; markSplashShown then records it in
            // view-model state so the check above fails on later runs.
            showSplash = false
            viewModel.markSplashShown()
        }
    }

    // Move focus to the currently playing item in the selected hub when requested
    LaunchedEffect(uiState.pendingFocusPlaying) {
        // The effect also reruns when the flag is cleared, and this guard turns that run into a
        // no-op.
        if (!uiState.pendingFocusPlaying) return@LaunchedEffect
        // The continue-watching id is the playing item; if it is null, that null is passed on to
        // the hub.
        val playingId = uiState.continueWatching?.id
        when (uiState.selectedHub) {
            HubScreen.Home -> homeViewModel.focusPlayingItem(playingId)
            HubScreen.MILB -> milbZoneViewModel.focusPlayingItem(playingId)
            HubScreen.EPG -> epgViewModel.focusPlayingProgram(playingId)
        }
        viewModel.requestContentFocusRestore()
        // The request is consumed after focusing so it is handled once per true value.
        viewModel.consumePendingFocusPlaying()
    }

    // This when has no else branch, so adding a HubScreen entry means adding a branch here, in the
    // next block, in the focus effect and in the content slot.
    val currentHubIsLoading = when (uiState.selectedHub) {
        HubScreen.Home -> homeUiState.isLoading
        HubScreen.MILB -> milbUiState.isLoading
        HubScreen.EPG -> epgUiState.isLoading
    }
    // Home and MiLB count as having data when they have sections; EPG counts channels instead.
    val currentHubHasData = when (uiState.selectedHub) {
        HubScreen.Home -> homeUiState.sections.isNotEmpty()
        HubScreen.MILB -> milbUiState.sections.isNotEmpty()
        HubScreen.EPG -> epgUiState.channels.isNotEmpty()
    }

    // The trailing lambda is the content slot. AppShellScreen supplies the hub to draw and the
    // focus handles, which each route receives so menu, tray and first-item focus stay linked.
    AppShellScreen(
        uiState = uiState,
        currentHubIsLoading = currentHubIsLoading,
        currentHubHasData = currentHubHasData,
        controller = controller,
        watchProgressTracker = holder.watchProgressTracker,
        onHubSelected = viewModel::selectHub,
        onPlayFromStart = { channel -> handleOpenPlayer(viewModel, controller, onOpenPlayer, uiState, channel) },
        onJumpToLive = { channel -> handleJumpToLive(viewModel, controller, onOpenPlayer, channel) },
        onStartFromBeginning = { channel -> handleStartFromBeginning(viewModel, controller, onOpenPlayer, channel) },
        onMenuRowClick = viewModel::ensureDefaultChannelAutoplay,
        onWatchInFullClick = {
            uiState.continueWatching?.let { handleOpenPlayer(viewModel, controller, onOpenPlayer, uiState, it) }
        },
        onFocusChanged = { _ -> },
        onRequestControls = { viewModel.requestPlayerControls() },
        onControlsClick = { uiState.continueWatching?.let(onOpenPlayerControlsOnly) },
        showSplash = showSplash,
        detailsItem = uiState.detailsItem,
        detailsShowSave = uiState.detailsShowSave,
        onCloseDetails = viewModel::closeDetails,
        profileVisible = uiState.profileVisible,
        onOpenProfile = viewModel::openProfile,
        onCloseProfile = viewModel::closeProfile,
        isUserLoggedIn = isUserLoggedIn,
        authState = authState,
        userProfile = userProfile,
        coinBalance = coinBalance,
        coinBalanceError = coinBalanceError,
        profileStatistics = profileStatistics,
        onSignInClick = onSignInClick,
        onPrivacyPolicyClick = viewModel::onPrivacyPolicyClicked,
        onTermsAndConditionsClick = viewModel::onTermsAndConditionsClicked,
        onFaqClick = viewModel::onFaqClicked,
        onLogoutClick = viewModel::signOut,
        onLogOutDialogViewed = viewModel::onLogOutDialogViewed,
        selectedFavoritesTab = favoritesUiState.selectedTab,
        favoriteTeams = favoritesUiState.teams,
        favoritePlayers = favoritesUiState.players,
        isFavoritesLoading = favoritesUiState.isLoading,
        teamFavoriteLoadingId = favoritesUiState.teamLoadingId,
        playerFavoriteLoadingId = favoritesUiState.playerLoadingId,
        onSelectFavoritesTab = favoritesViewModel::selectTab,
        onToggleFavoriteTeam = favoritesViewModel::toggleTeam,
        onToggleFavoritePlayer = favoritesViewModel::togglePlayer,
        onRetryFavorites = favoritesViewModel::loadFavorites,
        isLegalContentLoading = legalContentUiState.isLoading,
        legalContentPage = legalContentUiState.page,
        legalContentError = legalContentUiState.error,
        onPrivacyPolicyLoad = legalContentViewModel::loadPrivacyPolicy,
        onTermsAndConditionsLoad = legalContentViewModel::loadTermsAndConditions,
        onFaqLoad = legalContentViewModel::loadFaq,
        onLegalPageClose = legalContentViewModel::clear,
        hubAutoHideDelaySec = hubAutoHideDelaySec,
        onOpenDebug = onOpenDebug,
        rewardsQrCodeState = rewardsQrCodeState,
        onRequestRewardsQrCode = viewModel::loadRewardsQrCode,
    ) { hub, firstContentItemRequester, contentFocusRequestKey, forceFirstItemKey, menuFocusRequester, onContentItemFocused, onContentItemBlurred, continueFocusRequester, anchorFocusToMenuWhileLoading ->
        val homeContinueFocusRequester = if (uiState.continueWatching != null) {
            // With a continue-watching item, moving up from the home top tray goes to that tray.
            continueFocusRequester
        } else {
            // Without one, FocusRequester.Cancel cancels the upward focus move instead of letting
            // it search elsewhere.
            FocusRequester.Cancel
        }
        when (hub) {
            HubScreen.Home -> {
                // Home passes the section id of the clicked item, so launches from
                // recently-watched rows are flagged for the player.
                HomeRoute(
                    viewModel = homeViewModel,
                    currentlyPlayingId = uiState.continueWatching?.id,
                    onOpenPlayer = { item, sectionId ->
                        handleOpenPlayer(
                            viewModel = viewModel,
                            controller = controller,
                            onOpenPlayer = onOpenPlayer,
                            uiState = uiState,
                            channel = item,
                            fromRecentlyWatchedSwimlane = isRecentlyWatchedSection(sectionId),
                        )
                    },
                    onOpenDetails = { item ->
                        val sectionId = homeViewModel.focusState.value.sectionId
                        val showSavePlusArg = when {
                            (sectionId?.startsWith("for_you") == true ||
                                sectionId?.startsWith("milb_for_you") == true) && item.isUpcoming -> item.isSaved
                            else -> true
                        }
                        viewModel.openDetails(item, showSavePlusArg)
                    },
                    firstContentItemRequester = firstContentItemRequester,
                    contentFocusRequestKey = contentFocusRequestKey,
                    forceFirstItemKey = forceFirstItemKey,
                    menuFocusRequester = menuFocusRequester,
                    anchorFocusToMenuWhileLoading = anchorFocusToMenuWhileLoading,
                    topTrayUpFocusRequester = homeContinueFocusRequester,
                    onContentItemFocused = onContentItemFocused,
                )
            }
            HubScreen.MILB -> {
                // Uses the same details and save rule as home. MiLB is the only route given the
                // blurred callback, and it gets no tray-up requester.
                MilbZoneRoute(
                    viewModel = milbZoneViewModel,
                    onOpenDetails = { item ->
                        val sectionId = milbZoneViewModel.focusState.value.sectionId
                        val showSavePlusArg = when {
                            (sectionId?.startsWith("for_you") == true ||
                                sectionId?.startsWith("milb_for_you") == true) && item.isUpcoming -> item.isSaved
                            else -> true
                        }
                        viewModel.openDetails(item, showSavePlusArg)
                    },
                    onOpenPlayer = { item, sectionId ->
                        handleOpenPlayer(
                            viewModel = viewModel,
                            controller = controller,
                            onOpenPlayer = onOpenPlayer,
                            uiState = uiState,
                            channel = item,
                            fromRecentlyWatchedSwimlane = isRecentlyWatchedSection(sectionId),
                        )
                    },
                    currentlyPlayingId = uiState.continueWatching?.id,
                    firstContentItemRequester = firstContentItemRequester,
                    contentFocusRequestKey = contentFocusRequestKey,
                    forceFirstItemKey = forceFirstItemKey,
                    menuFocusRequester = menuFocusRequester,
                    anchorFocusToMenuWhileLoading = anchorFocusToMenuWhileLoading,
                    onContentItemFocused = onContentItemFocused,
                    onContentItemBlurred = onContentItemBlurred,
                )
            }
            HubScreen.EPG -> {
                // EPG gives no section id, so fromRecentlyWatchedSwimlane keeps its false default,
                // and details always show Save.
                EpgRoute(
                    viewModel = epgViewModel,
                    onOpenPlayer = { item: ContentItem ->
                        handleOpenPlayer(viewModel, controller, onOpenPlayer, uiState, item)
                    },
                    onOpenDetails = { item: ContentItem -> viewModel.openDetails(item, true) },
                    onNavigateToMenu = { menuFocusRequester.requestFocus() },
                    onNavigateUp = {
                        if (uiState.continueWatching != null) {
                            // Fall back to the menu if the continue-watching target can't take focus
                            runCatching { continueFocusRequester.requestFocus() }
                                .onFailure { menuFocusRequester.requestFocus() }
                        } else {
                            // With no continue-watching item there is no tray to go up to, so
                            // focus goes to the menu.
                            menuFocusRequester.requestFocus()
                        }
                    },
                    currentlyPlayingId = uiState.continueWatching?.id,
                    contentFocusRequestKey = contentFocusRequestKey,
                    firstProgramFocusRequester = firstContentItemRequester,
                )
            }
        }
    }
}

/**
 * Example: "milb_recently_watched_2" returns true, while "recently_watched" returns false because
 * it lacks the trailing underscore.
 */
private fun isRecentlyWatchedSection(sectionId: String): Boolean =
    sectionId.startsWith("recently_watched_") || sectionId.startsWith("milb_recently_watched_")

/**
 * Shared launch path for hub items and the watch-in-full action. The analytics location defaults
 * to the selected hub's analyticsName.
 */
internal fun handleOpenPlayer(
    viewModel: AppShellViewModel,
    controller: BackgroundValsaFenController,
    onOpenPlayer: (ContentItem, Boolean) -> Unit,
    uiState: AppShellViewModel.UiState,
    channel: ContentItem,
    fromRecentlyWatchedSwimlane: Boolean = false,
    launchLocation: String = uiState.selectedHub.analyticsName,
) {
    viewModel.trackVideoPlayerLaunched(launchLocation)
    // The user pause and any pending seek are cleared before the new play call, so neither carries
    // over to the new item.
    controller.clearUserPause()
    // Cancel any pending live-edge seek (e.g. from Jump to Live).
    controller.cancelPendingSeek()
    // Setting continue-watching makes this item the tray item, the currently playing id in every
    // hub and the target of the focus effect.
    viewModel.setContinueWatching(channel)
    viewModel.closeDetails()
    val url = resolvePlaybackUrl(channel)
    val adConfig = resolveAdConfig(channel)
    // Background playback starts only for a non-blank URL or a Dai config.
    if (!url.isNullOrBlank() || adConfig is AdConfig.Dai) {
        controller.play(
            url = url ?: "",
            adConfig = adConfig,
            channel = channel,
            onPlayerReady = { viewModel.requestContentFocusRestore() },
        )
    }
    // onOpenPlayer runs even when nothing was handed to the controller, so navigation happens for
    // unplayable items too.
    onOpenPlayer(channel, fromRecentlyWatchedSwimlane)
}

/**
 * Same sequence as handleOpenPlayer, but the launch is logged as "details_overlay", the
 * recently-watched flag is always false and a live-edge seek follows the play call.
 */
private fun handleJumpToLive(
    viewModel: AppShellViewModel,
    controller: BackgroundValsaFenController,
    onOpenPlayer: (ContentItem, Boolean) -> Unit,
    channel: ContentItem,
) {
    viewModel.trackVideoPlayerLaunched("details_overlay")
    controller.clearUserPause()
    // Any earlier pending seek is dropped so that only the live-edge request made below remains.
    controller.cancelPendingSeek()
    viewModel.setContinueWatching(channel)
    viewModel.closeDetails()
    val url = resolvePlaybackUrl(channel)
    val adConfig = resolveAdConfig(channel)
    if (!url.isNullOrBlank() || adConfig is AdConfig.Dai) {
        controller.play(
            url = url ?: "",
            adConfig = adConfig,
            channel = channel,
            onPlayerReady = { viewModel.requestContentFocusRestore() },
        )
        // Once playback is attached, request seek to live edge.
        controller.seekToLiveEdge()
    }
    onOpenPlayer(channel, false)
}

/**
 * Same sequence as handleJumpToLive, but instead of seeking to live it asks the controller to
 * restart from the beginning through forceRestartFromBeginning.
 */
private fun handleStartFromBeginning(
    viewModel: AppShellViewModel,
    controller: BackgroundValsaFenController,
    onOpenPlayer: (ContentItem, Boolean) -> Unit,
    channel: ContentItem,
) {
    viewModel.trackVideoPlayerLaunched("details_overlay")
    controller.clearUserPause()
    controller.cancelPendingSeek()
    viewModel.setContinueWatching(channel)
    viewModel.closeDetails()
    val url = resolvePlaybackUrl(channel)
    val adConfig = resolveAdConfig(channel)
    // The seek-free restart flag is passed only when the item is playable; otherwise the player
    // screen opens without a background start.
    if (!url.isNullOrBlank() || adConfig is AdConfig.Dai) {
        controller.play(
            url = url ?: "",
            adConfig = adConfig,
            channel = channel,
            onPlayerReady = { viewModel.requestContentFocusRestore() },
            forceRestartFromBeginning = true,
        )
    }
    onOpenPlayer(channel, false)
}
