package com.ralvonex.ballylive.feature.presentation.player

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Text
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.core.analytics.mux.MuxMetadataMapper
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.playback.LiveTimeline
import com.ralvonex.ballylive.feature.domain.playback.linearLiveEpgWindowMillis
import com.ralvonex.ballylive.feature.presentation.common.resolvePlaybackUrl
import com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModal
import com.ralvonex.ballylive.ui.theme.PlayerBackgroundOverlay
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.collectLatest

private const val CROWD_CHAT_ANIMATION_MS = 320
private const val CROWD_CHAT_EXIT_ANIMATION_MS = 240
private const val CROWD_CHAT_MODAL_END_PX = 27f
private const val CROWD_CHAT_MODAL_TOP_PX = 122f
private const val CROWD_CHAT_PLAYER_VIEWPORT_HEIGHT_FRACTION = 0.75185186f
private const val CROWD_CHAT_PLAYER_VIEWPORT_TOP_OFFSET_FRACTION = 0.125f
private const val CROWD_CHAT_PLAYER_VIEWPORT_WIDTH_FRACTION = 0.75208336f
private const val DEV_EASE_LIVE_PROGRAM_ID = "819138"

@Composable
fun PlayerRoute(
    title: String,
    contentItem: ContentItem?,
    onBack: () -> Unit,
    onSelectContent: (ContentItem) -> Unit,
    onNavigateToLogin: () -> Unit,
    showControlsKey: Int,
    onConsumeShowControls: () -> Unit,
    bgController: BackgroundValsaFenController,
    blurOverlayActive: Boolean = false,
    onSignInFromOverlay: () -> Unit = {},
    onSignInFromCrowdChat: () -> Unit = onNavigateToLogin,
    /** When true, resume to last [WatchProgress] position (swimlane / Recently Watched thumbnails). */
    fromRecentlyWatchedSwimlane: Boolean = false,
    surfaceControlsOnly: Boolean = false,
    viewModel: PlayerViewModel = hiltViewModel(),
) {
    val overlayFocusRequester = remember { FocusRequester() }
    val firstTrayFocusRequester = remember { FocusRequester() }
    val context = LocalContext.current
    val activity = context.findActivity()
    val activityLifecycleOwner = activity as? LifecycleOwner

    val browsingSections by viewModel.browsingSections.collectAsStateWithLifecycle()
    val favoritesState by viewModel.favoritesState.collectAsStateWithLifecycle()
    val qrCodeState by viewModel.qrCodeState.collectAsStateWithLifecycle()
    val crowdChatState by viewModel.crowdChatState.collectAsStateWithLifecycle()
    val currentPlayingItem by viewModel.currentPlayingItem.collectAsStateWithLifecycle()
    val milbTransitionState by viewModel.milbTransitionState.collectAsStateWithLifecycle()

    val playbackSession by bgController.playbackSessionState.collectAsStateWithLifecycle()
    viewModel.isLoggedIn.collectAsStateWithLifecycle()

    // Initialize currentPlayingItem when the view model has none yet.
    LaunchedEffect(contentItem?.id) {
        // Only an empty view model is seeded, so a later contentItem never overrides an item the
        // view model has already advanced to.
        if (contentItem != null && viewModel.currentPlayingItem.value == null) {
            viewModel.updateCurrentPlayingItem(contentItem)
        }
    }

    var milbTransitionTriggered by remember { mutableStateOf(false) }
    LaunchedEffect(playbackSession.isPlaying) {
        // Clear the guard once playback starts again, so the next item's end can trigger its own
        // transition.
        if (playbackSession.isPlaying) milbTransitionTriggered = false
    }

    // When playback ends, move on to the next MiLB content or report a replayable VOD as finished.
    LaunchedEffect(playbackSession.isEnded, currentPlayingItem?.id) {
        if (!playbackSession.isEnded) return@LaunchedEffect
        val item = currentPlayingItem ?: return@LaunchedEffect
        // This effect re-runs when the item id changes while isEnded is still true. The flag keeps
        // the next MiLB item from being resolved twice for one ended playback.
        if (item.milbLevel != null && !milbTransitionTriggered) {
            milbTransitionTriggered = true
            viewModel.resolveNextMilbContent(item)
        } else if (item.isReplayable && item.milbLevel == null) {
            viewModel.watchProgressTracker.reportFinished(item.id)
        }
    }

    // Sync foreground to whatever the background loaded next
    LaunchedEffect(currentPlayingItem?.id) {
        val next = currentPlayingItem ?: return@LaunchedEffect
        // onSelectContent is called only for an item different from the one this route was opened
        // with, so the initial item never echoes back.
        if (next.id != contentItem?.id) {
            onSelectContent(next)
        }
    }

    val showMilbCountdown = milbTransitionState is MilbTransitionState.Countdown
    // The countdown is cancelled before leaving, so the next item does not start after the user
    // goes back. When a modal is also open, the modal handler below is registered later and takes
    // the back press first.
    BackHandler(enabled = showMilbCountdown) {
        viewModel.cancelMilbTransition()
        onBack()
    }

    var controlsVisible by remember { mutableStateOf(false) }
    var activityKey by remember { mutableIntStateOf(0) }
    var browsingTraysHasFocus by remember { mutableStateOf(false) }
    var pendingBrowsingTrayFocus by remember { mutableStateOf(false) }
    var forceHideControlsKey by remember { mutableIntStateOf(0) }
    var browsingTraysHeightPx by remember { mutableIntStateOf(0) }
    var firstTrayHeightPx by remember { mutableIntStateOf(0) }

    var activeModal by remember { mutableStateOf(ActiveModal.CLOSED) }
    var playerError by remember { mutableStateOf<String?>(null) }

    // Collect fatal player errors.
    LaunchedEffect(bgController) {
        bgController.error.collectLatest { playerError = it }
    }

    // Back closes any open modal other than Crowd Chat.
    val anyModalOpen = activeModal != ActiveModal.CLOSED && activeModal != ActiveModal.CROWD_CHAT
    // Crowd Chat is excluded, so this handler does not consume its back press. Closing a modal
    // also bumps forceHideControlsKey and returns focus to the overlay.
    BackHandler(enabled = anyModalOpen) {
        activeModal = ActiveModal.CLOSED
        forceHideControlsKey++
        overlayFocusRequester.requestFocus()
    }

    LaunchedEffect(activeModal, bgController) {
        when (activeModal) {
            // While Crowd Chat is open, the background player is shrunk to these fractions. Every
            // other state, including the other modals, restores the default full bounds.
            ActiveModal.CROWD_CHAT -> bgController.setViewportBounds(
                CROWD_CHAT_PLAYER_VIEWPORT_WIDTH_FRACTION,
                CROWD_CHAT_PLAYER_VIEWPORT_HEIGHT_FRACTION,
                CROWD_CHAT_PLAYER_VIEWPORT_TOP_OFFSET_FRACTION,
            )
            else -> bgController.setViewportBounds()
        }
    }

    DisposableEffect(bgController) {
        onDispose {
            // Leaving the route mutes the background player instead of stopping it. It is unmuted
            // again on entry below.
            bgController.setMuted(true)
        }
    }

    // Ease Live is offered only for live or final MiLB items.
    val ixleLorAvailable = currentPlayingItem?.let { item ->
        item.milbLevel != null &&
            (item.isLive || item.isFinal)
    } == true
    val ixleLorNeedsAttention by viewModel.ixleLorUiReady.collectAsStateWithLifecycle()
    // Dev flavors treat Ease Live as actionable without waiting for the UI-ready signal.
    val developmentMode = BuildConfig.FLAVOR.startsWith("dev")
    val ixleLorEnabled = ixleLorAvailable && (developmentMode || ixleLorNeedsAttention)

    // Track that the Ease Live icon was shown for this item.
    LaunchedEffect(currentPlayingItem?.id, ixleLorAvailable) {
        if (ixleLorAvailable) {
            viewModel.trackIxleLorIconViewed(currentPlayingItem)
        }
    }
    // Track Ease Live close only on the open→closed transition, not on the
    // initial closed state at player entry.
    var ixleLorWasOpen by remember { mutableStateOf(false) }
    LaunchedEffect(activeModal) {
        val isOpen = activeModal == ActiveModal.EASE_LIVE
        if (ixleLorWasOpen && !isOpen) {
            viewModel.trackIxleLorClose(currentPlayingItem)
        }
        ixleLorWasOpen = isOpen
    }

    LaunchedEffect(Unit) {
        bgController.setMuted(false)
    }

    if (activityLifecycleOwner != null) {
        DisposableEffect(activityLifecycleOwner) {
            onDispose { }
        }
    }

    DisposableEffect(Unit) {
        onDispose { }
    }

    LaunchedEffect(Unit) {
        viewModel.loadBrowsingSections(true)
    }

    LaunchedEffect(controlsVisible, browsingTraysHasFocus) {
        if (controlsVisible || browsingTraysHasFocus) {
            // Sections are refreshed whenever the controls appear or the trays gain focus, not
            // only on first load.
            viewModel.ensureBrowsingSectionsFresh()
        }
    }

    // Handle UI events from the ViewModel
    LaunchedEffect(Unit) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is PlayerUiEvent.NavigateToLogin -> {
                    // The modal is closed first, so it is not still open when the user returns
                    // from login.
                    activeModal = ActiveModal.CLOSED
                    onNavigateToLogin()
                }
                else -> activityKey++
            }
        }
    }

    LaunchedEffect(showControlsKey) {
        // A key of zero or below means nobody asked to show the controls. A positive key is
        // acknowledged so the caller can reset it.
        if (showControlsKey <= 0) return@LaunchedEffect
        onConsumeShowControls()
    }

    LaunchedEffect(
        pendingBrowsingTrayFocus,
        controlsVisible,
        activeModal,
        browsingSections.size,
    ) {
        // The focus request stays pending until the first section has items, controls are visible
        // and no modal is open. Any change to these keys re-checks it. withFrameNanos waits one
        // frame so the tray is composed before requestFocus() is called.
        if (!pendingBrowsingTrayFocus) return@LaunchedEffect
        val sections = browsingSections
        if (sections.isNotEmpty() && sections.first().items.isNotEmpty()) {
            if (controlsVisible && activeModal == ActiveModal.CLOSED) {
                withFrameNanos { }
                firstTrayFocusRequester.requestFocus()
                // The flag is cleared only after the request, so an unmet condition leaves it
                // armed.
                pendingBrowsingTrayFocus = false
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The scrim shows only when no modal is open, even if the trays hold focus.
        val overlayVisible = (controlsVisible || browsingTraysHasFocus) && activeModal == ActiveModal.CLOSED
        val overlayAlpha by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (overlayVisible) 1f else 0f,
            animationSpec = tween(140),
            label = "overlayAlpha"
        )
        val density = LocalDensity.current
        val browsingTraysHeightDp = with(density) { browsingTraysHeightPx.toDp() }
        val firstTrayHeightDp = with(density) { firstTrayHeightPx.toDp() }

        // Unfocused trays leave only the first row peeking; until both heights are
        // measured, the default peek is used. Focused trays sit flush.
        val unfocusedPeek = if (firstTrayHeightDp > 1.dp && browsingTraysHeightDp > firstTrayHeightDp) {
            // Push the rows below the first one out of view, plus the default peek
            (browsingTraysHeightDp - firstTrayHeightDp) + IN_PLAYER_UNFOCUSED_PEEK_DP
        } else {
            IN_PLAYER_UNFOCUSED_PEEK_DP
        }
        val peekTargetDp = if (browsingTraysHasFocus) 0.dp else unfocusedPeek
        val trayPeekOffsetDp by androidx.compose.animation.core.animateDpAsState(
            targetValue = peekTargetDp,
            animationSpec = tween(300),
            label = "trayPeekOffset",
        )
        // Height of the trays that stays visible above the bottom edge
        val traysVisibleHeight = (browsingTraysHeightDp - trayPeekOffsetDp).coerceAtLeast(0.dp)
        val traysGap = 40f.fhdPxToDp()
        // With no sections there are no trays to clear, so the controls sit on the bottom edge.
        val controlsBottomPadding = if (browsingSections.isNotEmpty()) {
            traysVisibleHeight + traysGap
        } else {
            0.dp
        }
        // Gradient stops shift while the trays have focus
        val gradientFadeProgress by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (browsingTraysHasFocus) 1f else 0f,
            animationSpec = tween(300),
            label = "gradientProgress",
        )
        // The error screen animates to the same width and height fractions as the shrunk player
        // viewport, so it stays over the video while Crowd Chat is open.
        val errorViewportWidthFraction by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (activeModal == ActiveModal.CROWD_CHAT) CROWD_CHAT_PLAYER_VIEWPORT_WIDTH_FRACTION else 1f,
            animationSpec = tween(CROWD_CHAT_ANIMATION_MS),
            label = "errorViewportWidth",
        )
        val errorViewportHeightFraction by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (activeModal == ActiveModal.CROWD_CHAT) CROWD_CHAT_PLAYER_VIEWPORT_HEIGHT_FRACTION else 1f,
            animationSpec = tween(CROWD_CHAT_ANIMATION_MS),
            label = "errorViewportHeight",
        )
        val errorViewportTopOffset by androidx.compose.animation.core.animateDpAsState(
            targetValue = if (activeModal == ActiveModal.CROWD_CHAT) {
                CROWD_CHAT_MODAL_TOP_PX.fhdPxToDp()
            } else {
                0.dp
            },
            animationSpec = tween(CROWD_CHAT_ANIMATION_MS),
            label = "errorViewportTopOffset",
        )
        // The stops slide as focus progress runs from 0 to 1: the top stop goes 0.1→0.15 and the
        // bottom stop 0.75→0.6. At progress 0.5 they are 0.125 and 0.675.
        val gradientTopStop = lerp(0.1f, 0.15f, gradientFadeProgress)
        val gradientBottomStop = lerp(0.75f, 0.6f, gradientFadeProgress)
        // Scrim behind the overlay: dark at top and bottom, light in the middle
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = overlayAlpha }
                .background(
                    brush = Brush.verticalGradient(
                        gradientTopStop to PlayerBackgroundOverlay.copy(alpha = 0.87f),
                        0.4f to PlayerBackgroundOverlay.copy(alpha = 0.1f),
                        gradientBottomStop to PlayerBackgroundOverlay.copy(alpha = 0.87f),
                    ),
                ),
        )

        if (playerError != null) {
            Box(
                modifier = Modifier
                    .offset(y = errorViewportTopOffset)
                    .fillMaxWidth(errorViewportWidthFraction)
                    .fillMaxHeight(errorViewportHeightFraction),
            ) {
                PlayerErrorScreen()
            }
        }

        // The scrim and error box are composed before this check, so an error still shows without
        // a content item. The early return skips every effect and view below.
        if (contentItem == null) {
            Text("Missing content item.")
            return
        }

        LaunchedEffect(currentPlayingItem?.id) {
            val item = currentPlayingItem ?: return@LaunchedEffect
            val streamUrl = resolvePlaybackUrl(item)
            val adConfig = viewModel.resolveAdConfig(item)
            // Replay is forced off when only the controls are surfaced. The same condition
            // disables resume below.
            val isReplay = item.isFinal && item.isReplayable && !surfaceControlsOnly
            // Resume only applies to non-channel items launched from Recently Watched
            val shouldApplyResume = fromRecentlyWatchedSwimlane && !item.isChannel && !surfaceControlsOnly
            // The resume lookup starts right away so it overlaps the auth lookup and the Mux
            // metadata update. It is awaited just before play(). Because it runs in this effect's
            // scope, a change of item id cancels it.
            val resumeDeferred = if (shouldApplyResume) {
                async { viewModel.fetchResumeOffset(item) }
            } else {
                null
            }

            Log.d(
                "PLAYER_ROUTE",
                "play item=${item.id}, title=${item.title}, url=$streamUrl, isChannel=${item.isChannel}",
            )

            // A DAI ad config can play without a stream URL. Any other item with no URL stops
            // here, before the Mux metadata is updated and before play() is called.
            if (streamUrl.isNullOrBlank() && adConfig !is AdConfig.Dai) {
                Log.e("PLAYER_ROUTE", "No playable url for item=${item.id}")
                return@LaunchedEffect
            }

            // Suspends until the first auth state is available, so play() never starts without Mux
            // metadata.
            val authState = viewModel.authRepository.authState.first()
            val muxMetadata = MuxMetadataMapper.toMuxVideoMetadata(item, authState)
            bgController.updateMuxMetadata(muxMetadata)
            if (!fromRecentlyWatchedSwimlane) {
                Log.d("RESUME_SEEK", "PlayerRoute: resume disabled for non-recently-watched launch")
            } else if (item.isChannel) {
                Log.d("RESUME_SEEK", "PlayerRoute: resume skipped for channel id=${item.id}")
            }
            val resumeOffset = resumeDeferred?.await()
            Log.d("RESUME_SEEK", "PlayerRoute: fetchResumeOffset returned=$resumeOffset for ${item.id}")
            var secondsBehindLive: Double? = null
            var resumeVodSec: Double? = null
            // Resume is applied only for a positive offset on a non-replay item. A null or zero
            // offset, or any replay, starts at the player's default position with both resume
            // values null.
            if (resumeOffset != null && resumeOffset > 0 && !isReplay) {
                val resume = LiveTimeline.resumeSeek(item, resumeOffset, System.currentTimeMillis())
                secondsBehindLive = resume.secondsBehindLive
                resumeVodSec = resume.vodPositionSec
                Log.d(
                    "RESUME_SEEK",
                    "PlayerRoute: resume secondsBehindLive=$secondsBehindLive vod=$resumeVodSec offset=$resumeOffset",
                )
            } else {
                Log.d("RESUME_SEEK", "PlayerRoute: no resume (offset=$resumeOffset isReplay=$isReplay)")
            }
            Log.d(
                "RESUME_SEEK",
                "PlayerRoute: calling play() with secondsBehindLive=$secondsBehindLive resumeVodSec=$resumeVodSec",
            )
            // streamUrl can be null here only when adConfig is AdConfig.Dai, because of the guard
            // above.
            bgController.play(streamUrl ?: "", adConfig, item, onBack, isReplay, secondsBehindLive, resumeVodSec)
        }

        // Keep Mux metadata current when auth state changes mid-session.
        LaunchedEffect(Unit) {
            // Keyed on Unit, so this collector lives as long as the route stays composed.
            // distinctUntilChanged skips repeated equal auth states.
            viewModel.authRepository.authState
                .distinctUntilChanged()
                .collect { latestAuth ->
                    bgController.updateMuxMetadata(latestAuth)
                }
        }

        val isLoggedIn by viewModel.isLoggedIn.collectAsStateWithLifecycle()
        // A blank or missing title on the playing item falls back to the route title.
        val overlayTitle = currentPlayingItem?.title?.takeIf { it.isNotBlank() } ?: title
        val playerOverlayState = rememberTheoOverlayState(
            overlayTitle,
            bgController,
            currentPlayingItem,
            isLoggedIn,
        ).value

        // Linear channels without a DVR window cannot seek.
        val seekLocked = linearLiveEpgWindowMillis(currentPlayingItem) != null && !playerOverlayState.hasDvrWindow
        val overlayContentVisible = controlsVisible && !browsingTraysHasFocus && activeModal == ActiveModal.CLOSED
        val contentAlpha by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (overlayContentVisible) 1f else 0f,
            animationSpec = tween(200),
            label = "controlsAlpha"
        )
        Box(modifier = Modifier.fillMaxSize()) {

            ValsaFenOverlayUi(
                Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = contentAlpha },
                playerOverlayState,
                activeModal == ActiveModal.CLOSED,
                currentPlayingItem?.id?.hashCode() ?: 0,
                showControlsKey,
                showControlsKey > 0,
                onBack,
                overlayFocusRequester,
                !browsingTraysHasFocus && activeModal == ActiveModal.CLOSED,
                { bgController.togglePlayPause() },
                { position: Double ->
                    if (!seekLocked) {
                        // The tracker's cached offset is refreshed right after each seek so saved
                        // progress follows the new position. Both seek paths are ignored while
                        // seekLocked is true.
                        bgController.seekTo(position)
                        viewModel.watchProgressTracker.updateCachedOffset()
                    }
                },
                { delta: Double ->
                    if (!seekLocked) {
                        bgController.seekBy(delta)
                        viewModel.watchProgressTracker.updateCachedOffset()
                    }
                },
                !seekLocked,
                blurOverlayActive,
                onSignInFromOverlay,
                { pendingBrowsingTrayFocus = true },
                { visible: Boolean -> controlsVisible = visible },
                {
                    viewModel.onFavoritesModalOpened()
                    activeModal = ActiveModal.FAVORITES
                },
                { activeModal = ActiveModal.CROWD_CHAT },
                { if (ixleLorEnabled) activeModal = ActiveModal.EASE_LIVE },
                currentPlayingItem?.milbLevel != null,
                ixleLorAvailable,
                ixleLorEnabled,
                activityKey,
                browsingTraysHasFocus,
                forceHideControlsKey,
                controlsBottomPadding,
                activeModal != ActiveModal.CLOSED,
                playerError != null,
            )

            val showFavoritesModal = activeModal == ActiveModal.FAVORITES
            AnimatedVisibility(
                visible = showFavoritesModal,
                modifier = Modifier.align(Alignment.CenterEnd),
                enter = fadeIn(animationSpec = tween(220)) +
                    slideInHorizontally(animationSpec = tween(220)) { it },
                exit = fadeOut(animationSpec = tween(180)) +
                    slideOutHorizontally(animationSpec = tween(180)) { it },
            ) {
                Box(modifier = Modifier.fillMaxSize())
            }

            val showCrowdChatModal = activeModal == ActiveModal.CROWD_CHAT
            AnimatedVisibility(
                visible = showCrowdChatModal,
                modifier = Modifier.align(Alignment.TopEnd),
                enter = fadeIn(animationSpec = tween(CROWD_CHAT_ANIMATION_MS)) +
                    slideInHorizontally(animationSpec = tween(CROWD_CHAT_ANIMATION_MS)) { it },
                exit = fadeOut(animationSpec = tween(CROWD_CHAT_EXIT_ANIMATION_MS)) +
                    slideOutHorizontally(animationSpec = tween(CROWD_CHAT_EXIT_ANIMATION_MS)) { it },
            ) {
                Box(modifier = Modifier.fillMaxSize())
            }

            if (ixleLorAvailable) {
                val showIxleLorModal = activeModal == ActiveModal.EASE_LIVE
                // Dev flavors always pass DEV_EASE_LIVE_PROGRAM_ID. Otherwise the playing item's
                // gameId is used, which is null when the item or its gameId is null.
                val modalProgramId = if (developmentMode) {
                    DEV_EASE_LIVE_PROGRAM_ID
                } else {
                    currentPlayingItem?.gameId?.toString()
                }
                IxleLorModal(
                    showIxleLorModal,
                    {
                        activeModal = ActiveModal.CLOSED
                        forceHideControlsKey++
                        overlayFocusRequester.requestFocus()
                    },
                    Modifier.fillMaxSize(),
                    { },
                    modalProgramId,
                    bgController.player,
                    currentPlayingItem?.startTime,
                    currentPlayingItem?.isLive == true,
                )
            }

            AnimatedVisibility(
                visible = (controlsVisible || browsingTraysHasFocus) &&
                    activeModal == ActiveModal.CLOSED &&
                    browsingSections.isNotEmpty(),
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = fadeIn() + slideInVertically { it },
                exit = fadeOut() + slideOutVertically { it },
            ) {
                Box(modifier = Modifier.fillMaxWidth())
            }

            val milbCountdown = milbTransitionState as? MilbTransitionState.Countdown
            AnimatedVisibility(
                visible = milbCountdown != null,
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(200)),
            ) {
                milbCountdown?.let { MilbAutoTransitionOverlay(it) }
            }
        }
    }
}
