/*
 * Builds the TV app's root screen: a navigation host layered between a background player, an
 * optional blur overlay and a notification toast. Deep links reach it in two ways, as requests
 * from the Activity's flow and through the deep link manager registered on app-ready; both go to
 * DeepLinkViewModel.resolve, and its Ready state triggers navigation to the player. The shell
 * passes a content item to the player by putting it into a ContentItemStore and navigating with
 * only its id. The player then reads the item back and reaches the shell's view model through the
 * shell back stack entry. The holder view model's controller, overlay flag and notification
 * manager are shared by every layer and route.
 */
package com.ralvonex.ballylive.feature.presentation.navigation

import android.util.Log
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.tv.material3.Text
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.core.analytics.datadog.TrackDatadogViews
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import com.ralvonex.ballylive.feature.presentation.common.AppNotificationToast
import com.ralvonex.ballylive.feature.presentation.common.BlurOverlaySignInButton
import com.ralvonex.ballylive.feature.presentation.debug.DebugScreen
import com.ralvonex.ballylive.feature.presentation.login.LoginRoute
import com.ralvonex.ballylive.feature.presentation.player.ContentItemStoreViewModel
import com.ralvonex.ballylive.feature.presentation.player.PlayerRoute
import com.ralvonex.ballylive.feature.presentation.shell.AppShellControllerHolderViewModel
import com.ralvonex.ballylive.feature.presentation.shell.AppShellRoute
import com.ralvonex.ballylive.feature.presentation.shell.AppShellViewModel
import com.ralvonex.ballylive.feature.presentation.shell.BackgroundPlayerLayer
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import com.ralvonex.ballylive.belsario.AppReadyModel
import com.ralvonex.ballylive.belsario.BallyBelsarioDeeplinkManager
import com.ralvonex.ballylive.belsario.BelsarioWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Wait added after the first frame when load must be reduced, so the background player mounts
 * about 500 ms after that frame instead of in the first composition.
 */
private const val DEFERRED_PLAYBACK_DELAY_MS = 500L

/**
 * Root navigation graph for Fire TV.
 *
 * Routes: shell (start destination), player, login and, in debug builds, debug.
 */
@Composable
fun FireTvNavGraph(
    deepLinkRequest: StateFlow<DeepLinkRequest?>,
) {
    val navController = rememberNavController()
    TrackDatadogViews(navController)
    // Obtained outside the NavHost, so it is scoped to the enclosing ViewModelStoreOwner rather
    // than to a back stack entry, and every route sees the same instance.
    val holder: AppShellControllerHolderViewModel = hiltViewModel()

    val deepLinkVm: DeepLinkViewModel = hiltViewModel()
    // The Ready state here drives the navigation effect below; any other state leaves navigation
    // unchanged.
    val deepLinkState by deepLinkVm.state.collectAsState()
    val pendingRequest by deepLinkRequest.collectAsState()
    // Null when the context is not a MainActivity: app-ready registration and consumeDeepLink are
    // then skipped, but pending requests are still resolved.
    val activity = LocalContext.current as? MainActivity


    // Keyed on activity and navController, so a change to either disposes the old registration
    // before a new one is made.
    DisposableEffect(activity, navController) {
        if(activity != null) {
            // The method reference sends links from this manager down the same resolve path as
            // links delivered by the Activity.
            val deeplinkManager = BallyBelsarioDeeplinkManager(deepLinkVm::resolve)
            val deepLinkManager1 = AppReadyModel(activity,deeplinkManager)
            BelsarioWrapper.belsarioAppLifecycleAdapter.setAppReady(deepLinkManager1)
        }

        // Clears the app-ready flag when the effect leaves composition or restarts.
        BelsarioAppReadyDisposer()
    }

    // Consume a pending deep link as soon as the Activity delivers one.
    LaunchedEffect(pendingRequest) {
        // A null value means nothing is pending; because StateFlow drops equal consecutive values,
        // the same request is not resolved twice in a row.
        val request = pendingRequest ?: return@LaunchedEffect
        Log.d("DEEP_LINK", "Deep link pending: $request")
        // The activity is told before resolution starts, and resolution still runs when activity
        // is null.
        activity?.consumeDeepLink()
        deepLinkVm.resolve(request)
    }

    // Navigates to the player once the deep link has resolved to a content item.
    LaunchedEffect(deepLinkState) {
        // Copied to a local so the delegated property can be smart-cast to Ready.
        val state = deepLinkState
        if (state is DeepLinkState.Ready) {
            val item = state.item
            Log.d("DEEP_LINK", "Navigating to player for: ${item.id}")
            // popUpTo the shell without inclusive drops whatever sits above the shell, such as
            // login or an earlier player, so the stack becomes shell then player and Back returns
            // to the shell.
            navController.navigate(FireTvRoutes.player(item.id)) {
                popUpTo("shell") { inclusive = false }
                launchSingleTop = true
            }
            // Called only after navigating, once the Ready item has been used.
            deepLinkVm.consume()
        }
    }

    val showBlurOverlay by holder.showBlurOverlay.collectAsState()
    val ixleLorVideoScale by holder.ixleLorVideoScale.collectAsState()

    // Computed once by remember: true straight away when load need not be reduced, so a later
    // change to shouldReduceLoad never sets it back to false.
    var readyForPlayback by remember { mutableStateOf(!holder.shouldReduceLoad) }

    // When load must be reduced, wait for the first frame plus a short delay before starting playback.
    LaunchedEffect(holder.shouldReduceLoad) {
        // Only the deferred case waits. withFrameNanos suspends until the next frame, so with
        // shouldReduceLoad true the first frame draws, then 500 ms pass, then playback is allowed.
        if (!readyForPlayback) {
            withFrameNanos { }
            delay(DEFERRED_PLAYBACK_DELAY_MS)
            readyForPlayback = true
        }
    }

    // Children draw in order: background player at the bottom, then the overlay, the NavHost and
    // the toast on top.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Background player, mounted only once playback is allowed.
        if (readyForPlayback) {
            // The player route receives the same holder.controller, so both layers act on one
            // playback controller.
            BackgroundPlayerLayer(
                modifier = Modifier.fillMaxSize(),
                controller = holder.controller,
                "sZP7IYe6T6Pe3SX10KIl06zt0D4gFSx1TD0-TSRoCmzzCSPeTShr3Q360lh6FOPlUY3zWokgbgjNIOf9fK3KTu1lCL0cFSR_0La-3QPeCmzr0KI1FSRrTuaoCKxK3QP1CmfVfK4_bQgZCYxNWoryIQXzImf90Sb_3S0cTSfi0u5i0Oi6Io4pIYP1UQgqWgjeCYxgflEc3LCkTS5i3uhZ0ubiFOPeWok1dDrLYtA1Ioh6TgV6v6fVfKcqCoXVdQjLUOfVfGxEIDjiWQXrIYfpCoj-fgzVfKxqWDXNWG3ybojkbK3gflNWf6E6FOPVWo31WQ1qbta6FOPzdQ4qbQc1sD4ZFK3qWmPUFOPLIQ-LflNWfKINbK4zU6PUFOPLIDreYog-bwPgbt3NWo_6TGxZUDhVfKIgCYxkbK4LflNWYYz",
                ixleLorVideoScale = ixleLorVideoScale,
            )
        }

        // Blur overlay over the background player
        if (showBlurOverlay) {
            // ARGB colour, about 70% opaque near-black, so the player underneath stays faintly
            // visible.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xB30D0D0D)),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.bally_sports_live_splash_logo),
                        contentDescription = "Bally Logo",
                        modifier = Modifier
                            .width(352f.fhdPxToDp())
                            .height(102f.fhdPxToDp()),
                        colorFilter = ColorFilter.tint(ballyRed)
                    )
                    Spacer(modifier = Modifier.height(32f.fhdPxToDp()))
                    // The title span sets its own opaque colour and 42 size, overriding the Text
                    // defaults; the rest uses the Text's translucent colour and 30 size, with only
                    // the emphasis made semi-bold.
                    val annotatedSubtitle = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = Color(0xFFF1F1F1),
                                fontSize = 42f.fhdSpToSp(),
                                fontWeight = FontWeight.Medium
                            )
                        ) {
                            append(stringResource(id = R.string.blur_overlay_title))
                        }
                        // Two newlines leave a blank line between the title and the description.
                        append("\n\n")
                        append(stringResource(id = R.string.blur_overlay_description_prefix))
                        withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                            append(stringResource(id = R.string.blur_overlay_emphasis))
                        }
                        append(stringResource(id = R.string.blur_overlay_description_suffix))
                    }
                    Text(
                        text = annotatedSubtitle,
                        color = Color(0xB5F1F1F1),
                        fontSize = 30f.fhdSpToSp(),
                        fontFamily = ringsideNarrowFontFamily,
                        lineHeight = 36f.fhdSpToSp(),
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(56f.fhdPxToDp()))
                    BlurOverlaySignInButton()
                }
            }
        }

        // Drawn above the background player and overlay, so route content covers them wherever it
        // is opaque.
        NavHost(navController = navController, startDestination = "shell") {
            composable(
                "shell",
                popEnterTransition = { fadeIn(animationSpec = tween(500)) }
            ) {
                // Scoped to the shell's back stack entry; the item goes through its store because
                // the player route carries only the id.
                val storeVm: ContentItemStoreViewModel = hiltViewModel()
                AppShellRoute(
                    readyForPlayback = readyForPlayback,
                    onOpenPlayer = { item, fromRecentlyWatchedSwimlane ->
                        storeVm.store.put(item, fromRecentlyWatchedSwimlane)
                        navController.navigate(FireTvRoutes.player(item.id))
                    },
                    onOpenPlayerControlsOnly = { item ->
                        storeVm.store.put(item, surfaceControlsOnly = true)
                        navController.navigate(FireTvRoutes.player(item.id))
                    },
                    onSignInClick = { source ->
                        navController.navigate(FireTvRoutes.login(source))
                    },
                    onOpenDebug = {
                        navController.navigate("debug")
                    }
                )
            }

            // No transitions in either direction, so the player replaces the shell instantly over
            // the running background player.
            composable(
                "player/{programId}",
                arguments = listOf(navArgument("programId") { type = NavType.StringType }),
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                popEnterTransition = { EnterTransition.None },
                popExitTransition = { ExitTransition.None }
            ) { backStackEntry ->
                val programId = backStackEntry.arguments?.getString("programId") ?: ""
                Log.d("PLAYER_NAV", "Entered PLAYER route, programId=$programId")
                val storeVm: ContentItemStoreViewModel = hiltViewModel()

                // The shell's view model lives on the shell back stack entry, if it is still there.
                val shellEntry = remember(navController) {
                    // lastOrNull takes the topmost shell entry; it is null if the shell is no
                    // longer on the stack, and remember keeps the first lookup.
                    navController.currentBackStack.value.lastOrNull { it.destination.route == "shell" }
                }
                // Passing the shell entry as owner returns the shell route's own AppShellViewModel
                // rather than a new one.
                val shellViewModel: AppShellViewModel? = shellEntry?.let { hiltViewModel<AppShellViewModel>(it) }
                val uiState = shellViewModel?.uiState
                    ?: remember { MutableStateFlow(AppShellViewModel.UiState()) }
                val shellUiState by uiState.collectAsState()
                // Example: pending with key 3 passes 3; with nothing pending it passes 0.
                val showControlsKey = if (shellUiState.playerControlsPending) shellUiState.playerControlsKey else 0

                val item = storeVm.store.get(programId)
                val fromRecentlyWatchedSwimlane = storeVm.store.isFromRecentlyWatchedSwimlane(programId)
                val surfaceControlsOnly = storeVm.store.isSurfaceControlsOnly(programId)
                if (item == null) {
                    Log.w("PLAYER_NAV", "No ContentItem in store for id=$programId")
                }
                // A deep link opens the player without the shell: the shell takes the item as its
                // continue-watching one, as its own launches do, so its autoplay does not replace it.
                LaunchedEffect(programId) { item?.let { shellViewModel?.setContinueWatching(it) } }
                val title = item?.title ?: "Player"

                // Arguments are positional, so their order must match PlayerRoute's parameters.
                PlayerRoute(
                    title,
                    item,
                    {
                        // The shell is notified before the pop, while the player entry is still
                        // current.
                        shellViewModel?.onPlayerBack()
                        navController.popBackStack()
                    },
                    { selected -> shellViewModel?.setContinueWatching(selected) },
                    { navController.navigate(FireTvRoutes.login("milb_favorite_teams")) },
                    showControlsKey,
                    { shellViewModel?.consumePlayerControlsRequest() },
                    holder.controller,
                    showBlurOverlay,
                    { navController.navigate(FireTvRoutes.login("sign_in_overlay")) },
                    { navController.navigate(FireTvRoutes.login("crowd_chat")) },
                    fromRecentlyWatchedSwimlane,
                    surfaceControlsOnly
                )
            }

            composable(
                "login?loginSource={loginSource}",
                arguments = listOf(navArgument("loginSource") {
                    type = NavType.StringType
                    defaultValue = "profile_button"
                }),
                popExitTransition = { fadeOut(animationSpec = tween(500)) }
            ) { backStackEntry ->
                val loginSource = backStackEntry.arguments?.getString("loginSource") ?: "profile_button"
                // Both callbacks pop back to whichever screen opened login.
                LoginRoute(
                    { navController.popBackStack() },
                    { navController.popBackStack() },
                    loginSource
                )
            }

            // The debug destination is registered only in debug builds, so the "debug" route
            // exists only there.
            if (BuildConfig.DEBUG) {
                composable("debug") {
                    DebugScreen(onBack = { navController.popBackStack() })
                }
            }
        }

        // Composed last so it draws above all routes, placed at the top-end corner with fixed
        // padding.
        AppNotificationToast(
            manager = holder.notificationManager,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 120f.fhdPxToDp(), end = 90f.fhdPxToDp())
        )
    }

}
