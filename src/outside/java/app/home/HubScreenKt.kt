/*
 * Builds the home hub screen and opens content from it. HubScreen collects state flows from a hub
 * view model and several per-hub and settings view models, works out loading and content flags for
 * the selected hub, and passes everything to HubContent, which hosts the selected hub's body. Item
 * taps go through openContent, which logs analytics, clears pending autoplay state on the shared
 * PlayerController, starts playback when the item can be played, then calls the navigation
 * callback. HubContent holds the focus requesters and local overlay flags, handles Back in
 * priority order, flushes watch progress when the activity stops, and shows an exit dialog that
 * finishes the Activity found by findActivity.
 */
@file:JvmName("HubScreenKt")

package app.home

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.analytics.events.VideoPlayerLaunched
import app.content.AccountStatus
import app.content.AppInfo
import app.content.ContentItem
import app.content.LegalDocument
import app.content.UserProfile
import app.favorites.FavoritesTab
import app.favorites.MyFavoritesViewModel
import app.favorites.PrivacyViewModel
import app.hubs.epg.EpgHub
import app.hubs.epg.EpgViewModel
import app.hubs.home.HomeHub
import app.hubs.home.HomeViewModel
import app.hubs.milb.MilbHub
import app.hubs.milb.MilbViewModel
import app.playback.playbackSource
import app.playback.playbackUrl
import app.player2.LiveSource
import app.player2.PlayerController
import app.player2.RewardsQrState
import app.player2.WatchProgressTracker
import app.ui.theme.AppFontFamily
import app.ui.theme.LocalThemeFlag
import com.ralvonex.ballylive.dev.R

/**
 * Entry composable: view models default to Hilt instances, and the shared PlayerController comes
 * from appInitState. Several LaunchedEffects below re-request default-channel autoplay. They use
 * the controller's pendingSource and isAutoplayPending flags, which openContent resets, to avoid
 * firing while something is already queued.
 */
@Composable
fun HubScreen(
    hubViewModel: HubViewModel = hiltViewModel(),
    appInitState: AppInitState = hiltViewModel(),
    isVisible: Boolean,
    onOpenPlayer: (ContentItem, Boolean) -> Unit,
    onSelectHub: (HubScreen) -> Unit,
    onCloseHub: (HubScreen) -> Unit,
    onAutoplay: () -> Unit,
) {
    // Kept as a State object rather than delegated, so lambdas and openContent read uiState.value
    // when they are invoked, not a value captured when the composition ran.
    val uiState = hubViewModel.uiState.collectAsState()
    val rewardsPoints by hubViewModel.rewardsPoints.collectAsState()
    val themeFlag by hubViewModel.themeFlag.collectAsState()
    val userProfile by hubViewModel.userProfile.collectAsState()
    val accountStatus by hubViewModel.accountStatus.collectAsState()
    val selectedIndex by hubViewModel.selectedIndex.collectAsState()
    val isSignedIn by hubViewModel.isSignedIn.collectAsState()
    val appInfo by hubViewModel.appInfo.collectAsState()
    val rewardsQrState by hubViewModel.rewardsQrState.collectAsState()
    val favoritesViewModel: MyFavoritesViewModel = hiltViewModel()
    val favoritesState by favoritesViewModel.uiState.collectAsState()
    val privacyViewModel: PrivacyViewModel = hiltViewModel()
    val legalState by privacyViewModel.uiState.collectAsState()
    // Shared with openContent and HubContent. Its pendingSource and isAutoplayPending flags are
    // read by the effects below and reset whenever content is opened.
    val controller = appInitState.controller
    val homeViewModel: HomeViewModel = hiltViewModel()
    val homeState = homeViewModel.uiState.collectAsState()
    val milbViewModel: MilbViewModel = hiltViewModel()
    val milbState by milbViewModel.uiState.collectAsState()
    val epgViewModel: EpgViewModel = hiltViewModel()
    val epgState by epgViewModel.uiState.collectAsState()

    // The side menu starts expanded unless the player currently holds focus.
    val menuExpanded = remember(uiState.value.isPlayerFocused) {
        // Because remember is keyed on isPlayerFocused, any change in player focus replaces this
        // state, dropping whatever value the effect below last wrote.
        mutableStateOf(!uiState.value.isPlayerFocused)
    }

    // Runs on every visibility change, but only acts when the screen becomes hidden. Becoming
    // visible again does not reopen details.
    LaunchedEffect(isVisible) {
        if (!isVisible) {
            hubViewModel.closeDetails()
        }
    }
    // Re-runs when availability or the default channel's id changes. Autoplay is requested only
    // when availability is true and the controller has no source queued, so a source set by
    // openContent or elsewhere is not overridden.
    LaunchedEffect(uiState.value.defaultChannel.isAvailable, uiState.value.defaultChannel.channel?.id) {
        if (uiState.value.defaultChannel.isAvailable == true && controller.pendingSource == null) {
            hubViewModel.ensureDefaultChannelAutoplay()
        }
    }
    // Second autoplay trigger, for when home items arrive while the screen is visible. It is
    // skipped while the controller marks autoplay as pending. Both this effect and the one above
    // may call ensureDefaultChannelAutoplay in the same pass.
    LaunchedEffect(isVisible, homeState.value.items) {
        if (isVisible && homeState.value.items.isNotEmpty() && !controller.isAutoplayPending) {
            hubViewModel.ensureDefaultChannelAutoplay()
        }
    }
    // While home is loading, the menu state is left alone. Once loading finishes, the menu is
    // expanded exactly when the player is not focused.
    LaunchedEffect(homeState.value.isLoading, uiState.value.isPlayerFocused) {
        if (!homeState.value.isLoading) {
            menuExpanded.value = !uiState.value.isPlayerFocused
        }
    }
    // Keyed on the flag, so it acts only when refreshRequested turns true. All three hub view
    // models refresh, whichever hub is selected, and the flag is not cleared here.
    LaunchedEffect(uiState.value.refreshRequested) {
        if (uiState.value.refreshRequested) {
            homeViewModel.refresh()
            milbViewModel.refresh()
            epgViewModel.refresh()
        }
    }

    // Exhaustive `when` over the three hubs. Adding a HubScreen value means extending this block
    // and the one below.
    val isLoading = when (uiState.value.hub) {
        HubScreen.Home -> homeState.value.isLoading
        HubScreen.MILB -> milbState.isLoading
        HubScreen.EPG -> epgState.isLoading
    }
    val hasContent = when (uiState.value.hub) {
        HubScreen.Home -> homeState.value.items.isNotEmpty()
        HubScreen.MILB -> milbState.items.isNotEmpty()
        HubScreen.EPG -> epgState.items.isNotEmpty()
    }

    // The trailing lambda passed to HubContent becomes its hubContent slot, the body shown inside
    // the entry focus box.
    HubContent(
        uiState = uiState.value,
        isLoading = isLoading,
        hasContent = hasContent,
        controller = controller,
        watchProgressTracker = appInitState.watchProgressTracker,
        onSelectHub = hubViewModel::selectHub,
        onOpenPlayer = { item -> openContent(hubViewModel, controller, onOpenPlayer, uiState, item) },
        onPlayLive = { item ->
            controller.pendingSource = null
            hubViewModel.onItemSelected(item)
            onOpenPlayer(item, false)
        },
        onPlayFromStart = { item ->
            controller.pendingSource = null
            hubViewModel.onItemSelected(item)
            onOpenPlayer(item, true)
        },
        onAutoplay = hubViewModel::ensureDefaultChannelAutoplay,
        onContinueWatchingClick = {
            uiState.value.continueWatchingItem?.let {
                // Continue-watching opens with the second argument set to true. If there is no
                // continue-watching item, the click does nothing.
                openContent(hubViewModel, controller, onOpenPlayer, uiState, it, autoplay = true)
            }
        },
        onMenuFocusChanged = {},
        onRequestPlayerControls = hubViewModel::requestPlayerControls,
        onHubFocused = { onSelectHub(uiState.value.hub) },
        isMenuExpanded = menuExpanded.value,
        detailsItem = uiState.value.detailsItem,
        isDetailsLoading = uiState.value.isDetailsLoading,
        onCloseDetails = hubViewModel::closeDetails,
        isProfileVisible = uiState.value.isProfileVisible,
        onOpenProfile = hubViewModel::openProfile,
        onCloseProfile = hubViewModel::closeProfile,
        themeFlag = themeFlag,
        userProfile = userProfile,
        accountStatus = accountStatus,
        selectedIndex = selectedIndex,
        isSignedIn = isSignedIn,
        appInfo = appInfo,
        onCloseHub = onCloseHub,
        onPrivacyPolicyClicked = hubViewModel::onPrivacyPolicyClicked,
        onTermsAndConditionsClicked = hubViewModel::onTermsAndConditionsClicked,
        onFaqClicked = hubViewModel::onFaqClicked,
        onSignOut = hubViewModel::signOut,
        onLogOutDialogViewed = hubViewModel::onLogOutDialogViewed,
        favoritesTab = favoritesState.selectedTab,
        favoriteTeams = favoritesState.teams,
        favoritePlayers = favoritesState.players,
        isFavoritesLoading = favoritesState.isLoading,
        favoritesError = favoritesState.error,
        favoritesMessage = favoritesState.message,
        onSelectFavoritesTab = favoritesViewModel::selectTab,
        onToggleTeam = favoritesViewModel::toggleTeam,
        onTogglePlayer = favoritesViewModel::togglePlayer,
        onLoadFavorites = favoritesViewModel::loadFavorites,
        isLegalLoading = legalState.isLoading,
        legalDocument = legalState.document,
        legalError = legalState.error,
        onLoadPrivacyPolicy = privacyViewModel::loadPrivacyPolicy,
        onLoadTermsAndConditions = privacyViewModel::loadTermsAndConditions,
        onLoadFaq = privacyViewModel::loadFaq,
        onClearLegalDocument = privacyViewModel::clear,
        rewardsPoints = rewardsPoints,
        onExternalAutoplay = onAutoplay,
        rewardsQrState = rewardsQrState,
        onLoadRewardsQrCode = hubViewModel::loadRewardsQrCode,
    ) {
        // Every hub body opens items through the same openContent path as HubContent's
        // onOpenPlayer.
        val onOpenItem: (ContentItem) -> Unit = { item ->
            openContent(hubViewModel, controller, onOpenPlayer, uiState, item)
        }
        // The body follows uiState.hub, while HubContent's focus logic uses uiState.currentHub.
        when (uiState.value.hub) {
            HubScreen.Home -> HomeHub(viewModel = homeViewModel, onOpenItem = onOpenItem)
            HubScreen.MILB -> MilbHub(viewModel = milbViewModel, onOpenItem = onOpenItem)
            HubScreen.EPG -> EpgHub(viewModel = epgViewModel, onOpenItem = onOpenItem)
        }
    }
}

/**
 * The order matters: pending autoplay state is cleared before the item is selected and played, so
 * the autoplay effects in HubScreen do not queue the default channel over it. Navigation happens
 * whether or not playback started.
 */
fun openContent(
    hubViewModel: HubViewModel,
    controller: PlayerController,
    onOpenPlayer: (ContentItem, Boolean) -> Unit,
    uiState: State<HubUiState>,
    item: ContentItem,
    autoplay: Boolean = false,
) {
    // The event carries the current hub's analyticsName, read from the State at call time.
    hubViewModel.analytics.logEvent(VideoPlayerLaunched(uiState.value.hub.analyticsName))
    // Clearing this lets the items-driven effect in HubScreen request autoplay again the next time
    // its keys change.
    controller.isAutoplayPending = false
    controller.pendingSource?.toString()
    // Drops any queued source so the item's own playback is what the controller handles next.
    controller.pendingSource = null
    hubViewModel.onItemSelected(item)
    hubViewModel.onContentOpened()
    val url = item.playbackUrl()
    val source = item.playbackSource()
    // Only start playback when there is a usable URL or a live source.
    if (url != null && !url.isBlank() || source is LiveSource) {
        // The passed callback re-requests default-channel autoplay through the hub view model.
        controller.play(url ?: "", source, item, { hubViewModel.ensureDefaultChannelAutoplay() })
    }
    onOpenPlayer(item, autoplay)
}

/**
 * Hosts the hub body and owns focus and overlay state. focusRequestCount only ever increases.
 * Copying it into hubFocusKey re-runs the hub-focus effect, and copying it into contentFocusCount
 * records when content last took focus.
 */
@Composable
fun HubContent(
    uiState: HubUiState,
    isLoading: Boolean,
    hasContent: Boolean,
    controller: PlayerController,
    watchProgressTracker: WatchProgressTracker,
    onSelectHub: (HubScreen) -> Unit,
    onOpenPlayer: (ContentItem) -> Unit,
    onPlayLive: (ContentItem) -> Unit,
    onPlayFromStart: (ContentItem) -> Unit,
    onAutoplay: () -> Unit,
    onContinueWatchingClick: () -> Unit,
    onMenuFocusChanged: (Boolean) -> Unit,
    onRequestPlayerControls: () -> Unit,
    onHubFocused: () -> Unit,
    isMenuExpanded: Boolean,
    detailsItem: ContentItem?,
    isDetailsLoading: Boolean,
    onCloseDetails: () -> Unit,
    isProfileVisible: Boolean,
    onOpenProfile: () -> Unit,
    onCloseProfile: () -> Unit,
    themeFlag: Boolean,
    userProfile: UserProfile?,
    accountStatus: AccountStatus?,
    selectedIndex: Int?,
    isSignedIn: Boolean,
    appInfo: AppInfo?,
    onCloseHub: (HubScreen) -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onTermsAndConditionsClicked: () -> Unit,
    onFaqClicked: () -> Unit,
    onSignOut: () -> Unit,
    onLogOutDialogViewed: () -> Unit,
    favoritesTab: FavoritesTab?,
    favoriteTeams: List<Any>,
    favoritePlayers: List<Any>,
    isFavoritesLoading: Boolean,
    favoritesError: String?,
    favoritesMessage: String?,
    onSelectFavoritesTab: (FavoritesTab) -> Unit,
    onToggleTeam: (String) -> Unit,
    onTogglePlayer: (String) -> Unit,
    onLoadFavorites: () -> Unit,
    isLegalLoading: Boolean,
    legalDocument: LegalDocument?,
    legalError: String?,
    onLoadPrivacyPolicy: () -> Unit,
    onLoadTermsAndConditions: () -> Unit,
    onLoadFaq: () -> Unit,
    onClearLegalDocument: () -> Unit,
    rewardsPoints: Int,
    onExternalAutoplay: () -> Unit,
    rewardsQrState: RewardsQrState?,
    onLoadRewardsQrCode: () -> Unit,
    hubContent: @Composable () -> Unit,
) {
    // Remembered so the same requester instances stay attached across recompositions.
    // hubFocusRequester sits on the outer Box, and the requester picked as entryFocusRequester
    // sits on the inner Box.
    val menuFocusRequester = remember { FocusRequester() }
    val contentFocusRequester = remember { FocusRequester() }
    val hubFocusRequester = remember { FocusRequester() }
    val detailsFocusRequester = remember { FocusRequester() }
    val profileFocusRequester = remember { FocusRequester() }
    val gridFocusRequester = remember { FocusRequester() }
    var showExitDialog by remember { mutableStateOf(false) }
    var menuKeyPressed by remember { mutableStateOf(false) }
    var menuKeyHandled by remember { mutableStateOf(false) }
    var menuKeyCount by remember { mutableIntStateOf(0) }
    var lastDetailsItem by remember { mutableStateOf<ContentItem?>(null) }
    var pendingHubFocus by remember { mutableStateOf(true) }
    var hubFocusKey by remember { mutableIntStateOf(0) }
    var contentFocused by remember { mutableStateOf(false) }
    var detailsWereShown by remember { mutableStateOf(false) }
    var focusRequestCount by remember { mutableIntStateOf(0) }
    var contentFocusCount by remember { mutableIntStateOf(0) }
    var showOptionsHint by remember { mutableStateOf(false) }
    var showRewardsQr by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Null when no Activity is found in the context chain, or when that Activity is not a
    // LifecycleOwner. In either case no stop observer is registered.
    val lifecycleOwner = findActivity(LocalContext.current) as? LifecycleOwner

    val isHubScreen = uiState.currentHub == HubScreen.Home ||
        uiState.currentHub == HubScreen.MILB || uiState.currentHub == HubScreen.EPG
    val isHubLoading = isHubScreen && isLoading
    // Grid-based hubs take focus on their grid once they have content.
    val entryFocusRequester =
        if ((uiState.currentHub == HubScreen.EPG || uiState.currentHub == HubScreen.Home) && hasContent) {
            gridFocusRequester
        } else {
            contentFocusRequester
        }
    // Keyed on currentHub, so switching hubs resets this to false.
    var initialFocusDone by remember(uiState.currentHub) { mutableStateOf(false) }

    // Remembers the last non-null details item. Closing details (null) does not clear
    // lastDetailsItem or detailsWereShown.
    LaunchedEffect(detailsItem) {
        if (detailsItem != null) {
            lastDetailsItem = detailsItem
            detailsWereShown = true
        }
    }

    if (lifecycleOwner != null) {
        // Keyed on the owner, so the observer is removed on dispose or when the owner changes, and
        // is never registered twice.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_STOP) {
                    // Saves watch progress from the controller each time the activity stops.
                    watchProgressTracker.flush(controller)
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
    }

    // Back closes the topmost overlay first, otherwise asks to exit.
    BackHandler(
        enabled = showOptionsHint || isProfileVisible || showRewardsQr || detailsItem != null ||
            showExitDialog || isHubScreen,
    ) {
        // Priority order: profile, then details, then options hint, then rewards QR. For example,
        // with both profile and details open, the first Back closes only the profile. With no
        // overlay open, Back opens the exit dialog.
        when {
            isProfileVisible -> onCloseProfile()
            detailsItem != null -> onCloseDetails()
            showOptionsHint -> showOptionsHint = false
            showRewardsQr -> showRewardsQr = false
            else -> {
                // Bumps the counter before the dialog opens, so later focus bookkeeping sees a new
                // request.
                focusRequestCount += 1
                showExitDialog = true
            }
        }
    }

    // Loads the rewards QR code each time the QR overlay is shown.
    LaunchedEffect(showRewardsQr) {
        if (showRewardsQr) {
            onLoadRewardsQrCode()
        }
    }

    // Any change in these keys, including new rewards points or a new continue-watching item,
    // re-reports hub focus. This happens only while no overlay is open, and it queues a focus
    // request on the outer box.
    LaunchedEffect(
        isHubScreen,
        hubFocusKey,
        detailsItem,
        isProfileVisible,
        showRewardsQr,
        showOptionsHint,
        rewardsPoints,
        uiState.continueWatchingItem?.contentId,
    ) {
        if (isHubScreen && detailsItem == null && !isProfileVisible && !showRewardsQr && !showOptionsHint) {
            onHubFocused()
            pendingHubFocus = true
        }
    }

    // Consumes pendingHubFocus by resetting it to false, so setting it true again retriggers this
    // effect. Its initial true value gives one focus request once a hub is showing.
    LaunchedEffect(pendingHubFocus, isHubScreen) {
        if (pendingHubFocus && isHubScreen) {
            hubFocusRequester.requestFocus()
            pendingHubFocus = false
        }
    }

    // Content counts as focused only on a hub with the menu collapsed. contentFocusCount then
    // takes the current counter value.
    LaunchedEffect(isMenuExpanded, uiState.currentHub) {
        contentFocused = !isMenuExpanded && isHubScreen
        if (contentFocused) {
            contentFocusCount = focusRequestCount
        }
    }

    // A new non-null focusIndex counts as a fresh focus request and marks content as focused at
    // that count.
    LaunchedEffect(uiState.focusIndex) {
        if (uiState.focusIndex != null) {
            focusRequestCount += 1
            contentFocusCount = focusRequestCount
        }
    }

    // Set true once a hub stops loading. The two effects below set it back to false while loading,
    // when there is no content, or while the exit dialog is shown.
    LaunchedEffect(isHubLoading, isHubScreen) {
        if (isHubScreen && !isHubLoading) {
            initialFocusDone = true
        }
    }

    LaunchedEffect(isLoading, hasContent, showExitDialog) {
        if (isLoading || !hasContent || showExitDialog) {
            initialFocusDone = false
        }
    }

    LaunchedEffect(uiState.currentHub, isLoading) {
        if (isLoading) {
            initialFocusDone = false
        }
    }

    // Turns a press into handled and clears the press. Nothing in this function resets
    // menuKeyHandled, so only the first counted press passes the check below.
    LaunchedEffect(menuKeyPressed) {
        if (menuKeyPressed) {
            menuKeyHandled = true
            menuKeyPressed = false
        }
    }

    // Converts a positive menuKeyCount into a press, unless a press was already handled.
    LaunchedEffect(menuKeyCount) {
        if (menuKeyCount > 0 && !menuKeyHandled) {
            menuKeyPressed = true
        }
    }

    // Descendants read themeFlag through LocalThemeFlag.
    CompositionLocalProvider(LocalThemeFlag provides themeFlag) {
        // Example: with the counter at 3, it becomes 4, and with syncFocusKey hubFocusKey becomes
        // 4, re-running the hub-focus effect. The direct focus request is skipped on EPG, checked
        // against uiState.hub.
        fun incrementCounter(syncFocusKey: Boolean, requestFocus: Boolean) {
            focusRequestCount += 1
            if (syncFocusKey) {
                hubFocusKey = focusRequestCount
            }
            if (requestFocus && uiState.hub != HubScreen.EPG) {
                entryFocusRequester.requestFocus()
            }
        }

        // The hint and dialog are declared after the content, so they draw above it inside this
        // Box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .focusRequester(hubFocusRequester),
        ) {
            Box(modifier = Modifier.focusRequester(entryFocusRequester)) {
                hubContent()
            }
            if (showOptionsHint) {
                OptionsHint()
            }
            if (showExitDialog) {
                // Exit finishes the Activity if one is found. Cancel closes the dialog, then
                // re-syncs hub focus and requests entry focus.
                ExitDialog(
                    onExit = { findActivity(context)?.finish() },
                    onCancel = {
                        showExitDialog = false
                        incrementCounter(syncFocusKey = true, requestFocus = true)
                    },
                )
            }
        }
    }
}

/**
 * Pill-shaped hint: a ringed hamburger icon beside the text, on a semi-transparent background with
 * a thin border.
 */
@Composable
fun OptionsHint() {
    val backgroundColor = Color(0xFF0D0D0D).copy(alpha = 0.87f)
    val borderColor = Color(0x21F1F1F1)
    val textColor = Color(0xFFF1F1F1).copy(alpha = 0.87f)
    Row(
        modifier = Modifier
            .background(backgroundColor, CircleShape)
            .border(0.5.dp, borderColor, CircleShape)
            .padding(9.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(20.dp)
                .border(0.5.dp, borderColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_hamburger),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
            )
        }
        Text(
            text = "Press for options",
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AppFontFamily,
        )
    }
}

/**
 * Back and outside dismissal both cancel. Turning off the platform default width lets the row size
 * the dialog.
 */
@Composable
fun ExitDialog(onExit: () -> Unit, onCancel: () -> Unit, modifier: Modifier = Modifier) {
    BackHandler { onCancel() }
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = onCancel) {}
            Button(onClick = onExit) {}
        }
    }
}

/**
 * Walks the baseContext chain until it finds an Activity. An Activity is itself a ContextWrapper,
 * so the check runs inside the loop. Example: a theme wrapper around an Activity unwraps once and
 * returns it, while an application context ends at a non-wrapper and returns null.
 */
fun findActivity(context: Context): Activity? {
    var current: Context = context
    while (current is ContextWrapper) {
        if (current is Activity) {
            return current
        }
        current = current.baseContext
    }
    if (current is Activity) {
        return current
    }
    return null
}
