/*
 * Lays out the TV app shell above the background video and routes focus, Back and auto-hide among
 * its layers. Data arrives through uiState and many flags and callbacks. The screen itself keeps
 * only local UI state: focus requesters, hub visibility, an idle counter, the exit-dialog flag and
 * two focus keys. Layers are drawn in order: the rail and hub row, then details, profile, exit
 * dialog and splash, so each later layer covers the earlier ones. Key events reach the outer
 * preview handler first, then the content box's handler, and only then the focused child.
 * ContinueWatchingHeader draws the playing item's title with its two buttons.
 */
package com.ralvonex.ballylive.feature.presentation.shell

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.tv.material3.Text
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.BaseballPlayer
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.LegalPage
import com.ralvonex.ballylive.feature.domain.model.Team
import com.ralvonex.ballylive.feature.domain.model.UserProfile
import com.ralvonex.ballylive.feature.domain.model.UserProfileStatistics
import com.ralvonex.ballylive.feature.presentation.common.SplashScreen
import com.ralvonex.ballylive.feature.presentation.details.DetailsOverlay
import com.ralvonex.ballylive.feature.presentation.menu.LeftIconRail
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import com.ralvonex.ballylive.feature.presentation.player.QrCodeUiState
import com.ralvonex.ballylive.feature.presentation.player.WatchProgressTracker
import com.ralvonex.ballylive.feature.presentation.profile.FavoritesTab
import com.ralvonex.ballylive.feature.presentation.profile.ProfileOverlay
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.findActivity
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import kotlinx.coroutines.delay

/**
 * The shell over the background player: the left icon rail, the selected hub's content (drawn by
 * [hubContent]), the continue-watching header, and the details, profile and exit overlays. The
 * splash covers everything while [showSplash] is true.
 *
 * While something plays and no overlay is open, the rail and hub fade out after
 * [hubAutoHideDelaySec] seconds without a key; the next key brings them back.
 * Back in the hub content moves focus to the rail; Back on the rail asks to exit the app.
 */
@Composable
fun AppShellScreen(
    uiState: AppShellViewModel.UiState,
    currentHubIsLoading: Boolean,
    currentHubHasData: Boolean,
    controller: BackgroundValsaFenController,
    watchProgressTracker: WatchProgressTracker,
    onHubSelected: (HubScreen) -> Unit,
    onPlayFromStart: (ContentItem) -> Unit,
    onJumpToLive: (ContentItem) -> Unit,
    onStartFromBeginning: (ContentItem) -> Unit,
    onMenuRowClick: () -> Unit,
    onWatchInFullClick: () -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onRequestControls: () -> Unit,
    onControlsClick: () -> Unit,
    showSplash: Boolean,
    detailsItem: ContentItem?,
    detailsShowSave: Boolean,
    onCloseDetails: () -> Unit,
    profileVisible: Boolean,
    onOpenProfile: () -> Unit,
    onCloseProfile: () -> Unit,
    isUserLoggedIn: Boolean,
    authState: AuthState,
    userProfile: UserProfile?,
    coinBalance: Int?,
    coinBalanceError: Boolean,
    profileStatistics: UserProfileStatistics?,
    onSignInClick: (String) -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsAndConditionsClick: () -> Unit,
    onFaqClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onLogOutDialogViewed: () -> Unit,
    selectedFavoritesTab: FavoritesTab,
    favoriteTeams: List<Team>,
    favoritePlayers: List<BaseballPlayer>,
    isFavoritesLoading: Boolean,
    teamFavoriteLoadingId: String?,
    playerFavoriteLoadingId: String?,
    onSelectFavoritesTab: (FavoritesTab) -> Unit,
    onToggleFavoriteTeam: (String) -> Unit,
    onToggleFavoritePlayer: (String) -> Unit,
    onRetryFavorites: () -> Unit,
    isLegalContentLoading: Boolean,
    legalContentPage: LegalPage?,
    legalContentError: String?,
    onPrivacyPolicyLoad: () -> Unit,
    onTermsAndConditionsLoad: () -> Unit,
    onFaqLoad: () -> Unit,
    onLegalPageClose: () -> Unit,
    hubAutoHideDelaySec: Int,
    onOpenDebug: () -> Unit,
    rewardsQrCodeState: QrCodeUiState,
    onRequestRewardsQrCode: () -> Unit,
    hubContent: @Composable (
        hub: HubScreen,
        firstContentItemRequester: FocusRequester,
        contentFocusRequestKey: Int,
        forceFirstItemKey: Int,
        menuFocusRequester: FocusRequester,
        onContentItemFocused: () -> Unit,
        onContentItemBlurred: () -> Unit,
        continueFocusRequester: FocusRequester,
        anchorFocusToMenuWhileLoading: Boolean,
    ) -> Unit,
) {
    // Used only to find the activity to finish when the exit dialog confirms.
    val context = LocalContext.current
    // Keys the DisposableEffect below, so a different owner removes the old observer and registers
    // a new one.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Shared by the rail, the hub content, the Back key handler and the exit dialog's Cancel, so
    // each of them can send focus to the rail.
    val menuFocusRequester = remember { FocusRequester() }
    // Given to the rail as its content root and to hubContent as the first-item target.
    val firstContentItemRequester = remember { FocusRequester() }
    // Attached to the header's Watch button and passed to hubContent, so hub rows can move focus
    // up to it.
    val continueFocusRequester = remember { FocusRequester() }
    // Kept as a State object rather than a delegated var so the key handler can read and write it.
    val hubVisible = remember { mutableStateOf(true) }
    // Only ever incremented. Its value matters only as a LaunchedEffect key: each change cancels
    // the running delay and starts a new one.
    val idleKey = remember { mutableIntStateOf(0) }
    // The rewards modal is not opened from this screen; it stays hidden, which leaves Back and the
    // auto-hide to the other overlays.
    val rewardsModalVisible = remember { mutableStateOf(false) }
    var showExitDialog by remember { mutableStateOf(false) }
    // A new hub from the rail lands on its first item; the key pairs with the focus request below.
    var forceFirstItemKey by remember { mutableIntStateOf(0) }
    // Incremented when details close, when a different hub is picked, and when Right is pressed on
    // the rail. Each increment gives hubContent a new contentFocusRequestKey.
    var localFocusKey by remember { mutableIntStateOf(0) }
    // A change from either source yields a new key. For example, restore key 3 plus local 2 gives
    // 5, and the next local increment gives 6.
    val contentFocusRequestKey = uiState.contentFocusRestoreKey + localFocusKey
    // True only when neither details nor profile is open.
    val isHubScreen = detailsItem == null && !profileVisible
    // A delay of 0 or less turns auto-hide off, as does having nothing to continue watching or a
    // visible splash.
    val shouldAutoHide = hubAutoHideDelaySec > 0 && uiState.continueWatching != null && !showSplash

    // Watch progress is saved when the app goes to the background.
    DisposableEffect(lifecycleOwner) {
        // Only ON_STOP is acted on; every other lifecycle event is ignored.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) watchProgressTracker.saveProgressNow()
        }
        // Registered when the effect enters composition.
        lifecycleOwner.lifecycle.addObserver(observer)
        // The value returned here is what the effect runs when it leaves composition or its owner
        // changes.
        ObserverDisposable(lifecycleOwner, observer)
    }

    // Auto-hide: every key press bumps idleKey and restarts the wait.
    LaunchedEffect(idleKey.intValue, hubVisible.value, shouldAutoHide, detailsItem, profileVisible) {
        // Returns without waiting when auto-hide is off, the hub is already hidden, or details or
        // profile is open. Otherwise the layer behind an overlay would blank.
        if (!shouldAutoHide || !hubVisible.value || detailsItem != null || profileVisible) return@LaunchedEffect
        // Converts seconds to milliseconds, so 5 becomes 5000; the Long literal keeps large delays
        // from overflowing Int.
        delay(hubAutoHideDelaySec * 1000L)
        // Reached only if no key changed during the wait, since any key change cancels this
        // coroutine first.
        hubVisible.value = false
    }

    // Once the splash is gone, focus starts on the rail while the hub has nothing to focus.
    LaunchedEffect(showSplash) {
        // Keyed on showSplash alone, so currentHubHasData is read only when the splash flag
        // changes. runCatching absorbs the exception requestFocus throws if the rail is not yet
        // attached.
        if (!showSplash && !currentHubHasData) runCatching { menuFocusRequester.requestFocus() }
    }

    // Disabled while the splash shows, so Back is not consumed here during that time.
    BackHandler(enabled = !showSplash) {
        // Profile is checked before details, so when both are open, Back closes the profile first.
        when {
            profileVisible -> onCloseProfile()
            detailsItem != null -> {
                // Closes the overlay before the focus key changes, so the restore request happens
                // with the details gone.
                onCloseDetails()
                // Focus goes back to the card the details were opened from.
                localFocusKey += 1
            }
            else -> showExitDialog = true
        }
    }

    // Preview handlers run from the root down, so this one sees each key before the content box's
    // handler does.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(
                AutoHideKeyHandler(shouldAutoHide, detailsItem, profileVisible, rewardsModalVisible, hubVisible, idleKey)
            ),
    ) {
        // Alpha 0 only hides the rail and hub from view. They stay composed and laid out, and keep
        // focus.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .alpha(if (hubVisible.value) 1f else 0f),
        ) {
            // The rail is first in the Row, so the hub box takes the width that remains.
            LeftIconRail(
                menuFocusRequester = menuFocusRequester,
                contentRootRequester = firstContentItemRequester,
                selectedScreen = uiState.selectedHub,
                onSelectScreen = { hub ->
                    if (hub != uiState.selectedHub) {
                        // Picking the hub that is already selected skips this block, so the focus
                        // keys stay unchanged and only onMenuRowClick runs.
                        onHubSelected(hub)
                        localFocusKey += 1
                        // Set to the new sum so hubContent can tell this request is forced to the
                        // first item. For example, restore key 3 with the local counter going from
                        // 1 to 2 gives 5 for both keys.
                        forceFirstItemKey = uiState.contentFocusRestoreKey + localFocusKey
                    }
                    onMenuRowClick()
                },
                onMenuFocusChanged = onFocusChanged,
                // Right from the rail goes back to the hub's last focused card.
                onRequestContentFocus = { localFocusKey += 1 },
                isLoggedIn = isUserLoggedIn,
                userProfile = userProfile,
                onSignInClick = { onSignInClick("profile_button") },
                onOpenProfile = onOpenProfile,
                onOpenDebug = onOpenDebug,
            )
            // weight(1f) takes all the width the rail leaves free.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onPreviewKeyEvent(
                        BackKeyFocusHandler(detailsItem, profileVisible, isHubScreen, menuFocusRequester, rewardsModalVisible)
                    ),
            ) {
                // The header appears only while continueWatching is non-null.
                uiState.continueWatching?.let { item ->
                    ContinueWatchingHeader(
                        item = item,
                        focusRequester = continueFocusRequester,
                        onWatchInFullClick = onWatchInFullClick,
                        onControlsClick = {
                            onRequestControls()
                            onControlsClick()
                        },
                        modifier = Modifier.align(Alignment.TopStart),
                    )
                }
                // Arguments follow the lambda's parameter order. A focused item bumps idleKey,
                // restarting the auto-hide wait; blur does nothing. The last argument is true only
                // while the hub loads with no data yet.
                hubContent(
                    uiState.selectedHub,
                    firstContentItemRequester,
                    contentFocusRequestKey,
                    forceFirstItemKey,
                    menuFocusRequester,
                    { idleKey.intValue += 1 },
                    {},
                    continueFocusRequester,
                    currentHubIsLoading && !currentHubHasData,
                )
            }
        }

        // Watch Now jumps to live for live items and plays from the start otherwise. A required
        // sign-in closes the details before asking.
        detailsItem?.let { item ->
            DetailsOverlay(
                modifier = Modifier.fillMaxSize(),
                item = item,
                onWatchNow = { if (item.isLive) onJumpToLive(item) else onPlayFromStart(item) },
                onStartFromBeginning = { onStartFromBeginning(item) },
                isLoggedIn = isUserLoggedIn,
                authState = authState,
                showSaveButton = detailsShowSave,
                onDetailsSignInRequired = {
                    onCloseDetails()
                    onSignInClick("milb_favorite_teams")
                },
            )
        }

        if (profileVisible) {
            // When coinBalanceError is set, the balance passed is null, whatever value was last
            // loaded.
            ProfileOverlay(
                isLoggedIn = isUserLoggedIn,
                userProfile = userProfile,
                coinBalance = if (coinBalanceError) null else coinBalance,
                profileStatistics = profileStatistics,
                favoritesSelectedTab = selectedFavoritesTab,
                favoritesTeams = favoriteTeams,
                favoritesPlayers = favoritePlayers,
                favoritesLoading = isFavoritesLoading,
                favoritesTeamLoadingId = teamFavoriteLoadingId,
                favoritesPlayerLoadingId = playerFavoriteLoadingId,
                onFavoritesTabSelected = onSelectFavoritesTab,
                onFavoritesToggleTeam = onToggleFavoriteTeam,
                onFavoritesTogglePlayer = onToggleFavoritePlayer,
                onFavoritesOpen = onRetryFavorites,
                onSignInClick = {
                    onCloseProfile()
                    onSignInClick("profile_button")
                },
                onPrivacyPolicyClick = onPrivacyPolicyClick,
                onTermsClick = onTermsAndConditionsClick,
                onFaqClick = onFaqClick,
                onLogOutClick = onLogoutClick,
                onLogOutDialogViewed = onLogOutDialogViewed,
                legalContentLoading = isLegalContentLoading,
                legalContentPage = legalContentPage,
                legalContentError = legalContentError,
                onLoadPrivacyPolicy = onPrivacyPolicyLoad,
                onLoadTermsAndConditions = onTermsAndConditionsLoad,
                onLoadFaq = onFaqLoad,
                onLegalContentClosed = onLegalPageClose,
                modifier = Modifier.fillMaxSize(),
            )
        }

        if (showExitDialog) {
            // If findActivity returns null, the safe call does nothing and the dialog stays open.
            // Cancel hides the dialog and returns focus to the rail.
            ExitAppDialog(
                onExit = { context.findActivity()?.finish() },
                onCancel = {
                    showExitDialog = false
                    runCatching { menuFocusRequester.requestFocus() }
                },
            )
        }

        // Drawn last, so it covers every other layer.
        if (showSplash) {
            SplashScreen()
        }
    }
}

/** Title of the playing item with its Watch and Controls actions, above the hub rows. */
@Composable
private fun ContinueWatchingHeader(
    item: ContentItem,
    focusRequester: FocusRequester,
    onWatchInFullClick: () -> Unit,
    onControlsClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Offsets and gaps are written as FHD pixel values and converted by fhdPxToDp.
    Column(
        modifier = modifier.padding(start = 36f.fhdPxToDp(), top = 60f.fhdPxToDp()),
        verticalArrangement = Arrangement.spacedBy(16f.fhdPxToDp()),
    ) {
        // The font size is likewise an FHD value converted by fhdSpToSp.
        Text(
            text = item.title,
            color = Color(0xFFF1F1F1),
            fontSize = 48f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(16f.fhdPxToDp())) {
            // Only Watch carries the requester, so focus requests for the header land on Watch,
            // not Controls.
            Button(onClick = onWatchInFullClick, modifier = Modifier.focusRequester(focusRequester)) {
                Text(text = "Watch", fontFamily = ringsideNarrowFontFamily)
            }
            Button(onClick = onControlsClick) {
                Text(text = "Controls", fontFamily = ringsideNarrowFontFamily)
            }
        }
    }
}
