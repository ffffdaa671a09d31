/*
 * Builds the in-player TV screen: it starts playback of the current item on a shared background
 * player controller, draws a control overlay, browsing trays and Favorites, Crowd Chat and IxleLor
 * modals on top, and moves playback on when an item ends. PlayerViewModel supplies sections, the
 * playing item, auth and modal data as flows. PlayerRoute collects these and keeps its own UI
 * state in remembered holders: controls visibility, tray focus, measured tray heights, the open
 * modal and counter keys. The helpers at the bottom receive those holders and change them through
 * small read and write accessors. At most one modal is open at a time, tracked by activeModal, and
 * closing one bumps a counter key and returns focus to the overlay.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Text
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.core.analytics.mux.MuxMetadataMapper
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.HomeSection
import com.ralvonex.ballylive.feature.domain.playback.LiveTimeline
import com.ralvonex.ballylive.feature.domain.playback.linearLiveEpgWindowMillis
import com.ralvonex.ballylive.feature.presentation.common.resolvePlaybackUrl
import com.ralvonex.ballylive.feature.presentation.crowdchat.CrowdChatModal
import com.ralvonex.ballylive.feature.presentation.favorites.FavoritesModal
import com.ralvonex.ballylive.feature.presentation.favorites.FavoritesModalAction
import com.ralvonex.ballylive.feature.presentation.ixlelor.IxleLorModal
import com.ralvonex.ballylive.ui.theme.PlayerBackgroundOverlay
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

/**
 * Modal animation timings in milliseconds. CROWD_CHAT_ANIMATION_MS also times the error viewport's
 * resize, so the error box and the Crowd Chat modal move together.
 */
private const val CROWD_CHAT_ANIMATION_MS = 320
private const val CROWD_CHAT_EXIT_ANIMATION_MS = 240
private const val CROWD_CHAT_MODAL_END_PX = 27f
/**
 * Top inset in full-HD pixels, converted through fhdPxToDp, that the error viewport slides down by
 * while Crowd Chat is open.
 */
private const val CROWD_CHAT_MODAL_TOP_PX = 122f
/**
 * Screen fractions passed to setViewportBounds while Crowd Chat is open. The width and height
 * fractions are also the animation targets of the error viewport, so the player and the error box
 * shrink to the same bounds.
 */
private const val CROWD_CHAT_PLAYER_VIEWPORT_HEIGHT_FRACTION = 0.75185186f
private const val CROWD_CHAT_PLAYER_VIEWPORT_TOP_OFFSET_FRACTION = 0.125f
private const val CROWD_CHAT_PLAYER_VIEWPORT_WIDTH_FRACTION = 0.75208336f
/**
 * Program id handed to IxleLorModal in dev flavors in place of the item's gameId.
 */
private const val DEV_EASE_LIVE_PROGRAM_ID = "819138"

/**
 * Entry composable for playback. The route's contentItem and the view model's currentPlayingItem
 * can differ. The view model is seeded from contentItem once, later choices go to the view model,
 * and onSelectContent reports each new id back so the caller's item follows.
 */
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
    // overlayFocusRequester is where focus returns after a modal closes or the trays give focus
    // back. firstTrayFocusRequester targets the first browsing tray.
    val overlayFocusRequester = remember { FocusRequester() }
    val firstTrayFocusRequester = remember { FocusRequester() }
    val context = LocalContext.current
    // activity is null when no Activity sits in the Context chain. In that case no lifecycle
    // observer is installed below, so nothing pauses playback on stop.
    val activity = context.findActivity()
    val activityLifecycleOwner = activity as? LifecycleOwner

    // Several flows are kept as State holders, not only as delegated values, so they can be passed
    // to the helper composables below, which read them during their own recomposition.
    val browsingSectionsDelegate = viewModel.browsingSections.collectAsStateWithLifecycle()
    val browsingSections by browsingSectionsDelegate
    val favoritesStateDelegate = viewModel.favoritesState.collectAsStateWithLifecycle()
    val qrCodeStateDelegate = viewModel.qrCodeState.collectAsStateWithLifecycle()
    val crowdChatStateDelegate = viewModel.crowdChatState.collectAsStateWithLifecycle()
    val currentPlayingItemDelegate = viewModel.currentPlayingItem.collectAsStateWithLifecycle()
    val currentPlayingItem by currentPlayingItemDelegate
    val milbTransitionState by viewModel.milbTransitionState.collectAsStateWithLifecycle()

    // The playback session comes from the background controller, not the view model. Its isPlaying
    // and isEnded flags drive the end-of-item logic below.
    val playbackSession by bgController.playbackSessionState.collectAsStateWithLifecycle()
    val isLoggedInDelegate = viewModel.isLoggedIn.collectAsStateWithLifecycle()

    // Initialize currentPlayingItem when the view model has none yet.
    LaunchedEffect(contentItem?.id) {
        // Seeds the view model only while it holds no item. A rerun with a new contentItem id
        // therefore never overwrites an item the view model already holds.
        if (contentItem != null && viewModel.currentPlayingItem.value == null) {
            viewModel.updateCurrentPlayingItem(contentItem)
        }
    }

    // Stops resolveNextMilbContent from being called twice for one ended session. The end effect
    // reruns whenever the item id changes, and this flag is cleared only when playback reports
    // isPlaying again.
    var milbTransitionTriggered by remember { mutableStateOf(false) }
    LaunchedEffect(playbackSession.isPlaying) {
        if (playbackSession.isPlaying) milbTransitionTriggered = false
    }

    // When playback ends, move on to the next MiLB content or report a replayable VOD as finished.
    LaunchedEffect(playbackSession.isEnded, currentPlayingItem?.id) {
        if (!playbackSession.isEnded) return@LaunchedEffect
        val item = currentPlayingItem ?: return@LaunchedEffect
        // Case order matters. Any item with a milbLevel takes the next-item path, even a
        // replayable one, and a second ended signal before playback restarts does nothing. Only
        // replayable items without a milbLevel are reported as finished.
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
        // Only ids are compared, so an item whose id already matches the route's contentItem is
        // not reported again. This keeps onSelectContent from looping back into this effect.
        if (next.id != contentItem?.id) {
            onSelectContent(next)
        }
    }

    val showMilbCountdown = milbTransitionState is MilbTransitionState.Countdown
    // While the MiLB countdown is shown, Back calls cancelMilbTransition first and only then
    // leaves the player.
    BackHandler(enabled = showMilbCountdown) {
        viewModel.cancelMilbTransition()
        onBack()
    }

    // Local UI state. activityKey and forceHideControlsKey are counters: only a change in their
    // value matters, and each bump is passed to the overlay. The two tray heights are pixel values
    // reported by the trays themselves.
    var controlsVisible by remember { mutableStateOf(false) }
    val activityKeyDelegate = remember { mutableIntStateOf(0) }
    var activityKey by activityKeyDelegate
    val browsingTraysHasFocusDelegate = remember { mutableStateOf(false) }
    var browsingTraysHasFocus by browsingTraysHasFocusDelegate
    var pendingBrowsingTrayFocus by remember { mutableStateOf(false) }
    val forceHideControlsKeyDelegate = remember { mutableIntStateOf(0) }
    var forceHideControlsKey by forceHideControlsKeyDelegate
    val browsingTraysHeightPxDelegate = remember { mutableIntStateOf(0) }
    val browsingTraysHeightPx by browsingTraysHeightPxDelegate
    val firstTrayHeightPxDelegate = remember { mutableIntStateOf(0) }
    val firstTrayHeightPx by firstTrayHeightPxDelegate

    // activeModal is the single record of which modal is open, and CLOSED means none. Overlay
    // visibility, tray visibility, Back handling and the player viewport all derive from it.
    val activeModalDelegate = remember { mutableStateOf(ActiveModal.CLOSED) }
    var activeModal by activeModalDelegate
    var playerError by remember { mutableStateOf<String?>(null) }

    // Collect fatal player errors.
    LaunchedEffect(bgController) {
        // Each emission replaces playerError, so the error screen appears for a non-null value and
        // is hidden again by a null one.
        bgController.error.collectLatest { playerError = it }
    }

    // Back closes any open modal other than Crowd Chat.
    val anyModalOpen = activeModal != ActiveModal.CLOSED && activeModal != ActiveModal.CROWD_CHAT
    BackHandler(enabled = anyModalOpen) {
        activeModal = ActiveModal.CLOSED
        forceHideControlsKey++
        overlayFocusRequester.requestFocus()
    }

    // Keyed on activeModal, so every modal change resizes the player. Crowd Chat shrinks it to the
    // fixed fractions; any other value calls setViewportBounds with its defaults.
    LaunchedEffect(activeModal, bgController) {
        when (activeModal) {
            ActiveModal.CROWD_CHAT -> bgController.setViewportBounds(
                CROWD_CHAT_PLAYER_VIEWPORT_WIDTH_FRACTION,
                CROWD_CHAT_PLAYER_VIEWPORT_HEIGHT_FRACTION,
                CROWD_CHAT_PLAYER_VIEWPORT_TOP_OFFSET_FRACTION,
            )
            else -> bgController.setViewportBounds()
        }
    }

    // Works with the unmute effect below. The controller is unmuted when the route enters and
    // muted again when the route leaves or bgController changes.
    DisposableEffect(bgController) {
        onDispose {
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
    // Example: a live item with a milbLevel in a release flavor is available at once but enabled
    // only after ixleLorUiReady emits true. In a dev flavor the same item is enabled immediately.
    val ixleLorEnabled = ixleLorAvailable && (developmentMode || ixleLorNeedsAttention)

    // Track that the Ease Live icon was shown for this item.
    LaunchedEffect(currentPlayingItem?.id, ixleLorAvailable) {
        // Reruns when the item id or availability changes, so the icon view is tracked on those
        // changes and not on every recomposition.
        if (ixleLorAvailable) {
            viewModel.trackIxleLorIconViewed(currentPlayingItem)
        }
    }
    // Track Ease Live close only on the open→closed transition, not on the
    // initial closed state at player entry.
    var ixleLorWasOpen by remember { mutableStateOf(false) }
    LaunchedEffect(activeModal) {
        val isOpen = activeModal == ActiveModal.EASE_LIVE
        // ixleLorWasOpen holds the result of the previous run. It starts false, so the first run,
        // with the modal closed, reports nothing.
        if (ixleLorWasOpen && !isOpen) {
            viewModel.trackIxleLorClose(currentPlayingItem)
        }
        ixleLorWasOpen = isOpen
    }

    LaunchedEffect(Unit) {
        bgController.setMuted(false)
    }

    // Registered only when the Activity is a LifecycleOwner. The effect restarts if that owner
    // changes, and its onDispose removes the observer.
    if (activityLifecycleOwner != null) {
        DisposableEffect(activityLifecycleOwner) {
            playerLifecycleEffect(activityLifecycleOwner, viewModel, bgController)
        }
    }

    DisposableEffect(Unit) {
        onDispose { }
    }

    LaunchedEffect(Unit) {
        // Loads the browsing sections once on entry. Later freshness checks go through
        // ensureBrowsingSectionsFresh below.
        viewModel.loadBrowsingSections(true)
    }

    LaunchedEffect(controlsVisible, browsingTraysHasFocus) {
        // Runs whenever either flag changes, but asks for fresh sections only while the controls
        // or the trays are in use, never on the change to hidden.
        if (controlsVisible || browsingTraysHasFocus) {
            viewModel.ensureBrowsingSectionsFresh()
        }
    }

    // Handle UI events from the ViewModel
    LaunchedEffect(Unit) {
        // Collects for the life of the route. NavigateToLogin closes any open modal before
        // leaving. Every other event type only bumps activityKey.
        viewModel.uiEvent.collect { event ->
            when (event) {
                is PlayerUiEvent.NavigateToLogin -> {
                    activeModal = ActiveModal.CLOSED
                    onNavigateToLogin()
                }
                else -> activityKey++
            }
        }
    }

    LaunchedEffect(showControlsKey) {
        // A positive key is a request from the caller, acknowledged through onConsumeShowControls.
        // The key itself and showControlsKey > 0 are also passed to the overlay below.
        if (showControlsKey <= 0) return@LaunchedEffect
        onConsumeShowControls()
    }

    LaunchedEffect(
        pendingBrowsingTrayFocus,
        controlsVisible,
        activeModal,
        browsingSections.size,
    ) {
        // The request stays pending until the first section has items, the controls are visible
        // and no modal is open. The keys make the effect retry as sections load or those states
        // change, and the flag is cleared only after focus has been requested.
        if (!pendingBrowsingTrayFocus) return@LaunchedEffect
        val sections = browsingSections
        if (sections.isNotEmpty() && sections.first().items.isNotEmpty()) {
            if (controlsVisible && activeModal == ActiveModal.CLOSED) {
                // Waits one frame so the trays, which AnimatedVisibility shows once controls are
                // visible, are composed before their first tray is asked to take focus.
                withFrameNanos { }
                firstTrayFocusRequester.requestFocus()
                pendingBrowsingTrayFocus = false
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The scrim shows with the controls or with tray focus and is hidden under any modal.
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
        // Example with trays 400.dp tall, a 150.dp first tray and a default peek P. Unfocused, the
        // offset is 250.dp + P, leaving 150.dp - P visible. Focused, the offset animates to 0 and
        // all 400.dp show. While either height is still unmeasured (zero), only P is used.
        val peekTargetDp = if (browsingTraysHasFocus) 0.dp else unfocusedPeek
        val trayPeekOffsetDelegate = androidx.compose.animation.core.animateDpAsState(
            targetValue = peekTargetDp,
            animationSpec = tween(300),
            label = "trayPeekOffset",
        )
        val trayPeekOffsetDp by trayPeekOffsetDelegate
        // Height of the trays that stays visible above the bottom edge
        val traysVisibleHeight = (browsingTraysHeightDp - trayPeekOffsetDp).coerceAtLeast(0.dp)
        val traysGap = 40f.fhdPxToDp()
        // The overlay controls are lifted above the visible part of the trays plus a 40 full-HD
        // pixel gap. With no sections there are no trays and no padding.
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
        // These three values animate the error screen's box to the bounds the player viewport gets
        // while Crowd Chat is open. They use the modal's enter duration.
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
        // At progress 0 the dark bands end at 10% and begin again at 75% of the height. At 1 they
        // sit at 15% and 60%. Halfway, for example, gives 0.125 and 0.675. The lightest stop stays
        // fixed at 40%.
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

        // The error screen is drawn before the content check, so it can show even when contentItem
        // is null.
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

        // This return leaves the composable. Without a route item, the playback effect, overlay,
        // modals and trays are never composed, although the effects above still run.
        if (contentItem == null) {
            Text("Missing content item.")
            return
        }

        // Starts playback whenever the current item's id changes. A new id cancels the previous
        // run before it reaches play, including any pending resume lookup.
        LaunchedEffect(currentPlayingItem?.id) {
            val item = currentPlayingItem ?: return@LaunchedEffect
            val streamUrl = resolvePlaybackUrl(item)
            val adConfig = viewModel.resolveAdConfig(item)
            // isReplay needs an item that is both final and replayable, and it is never true when
            // surfaceControlsOnly is set. A replay ignores any stored resume offset below.
            val isReplay = item.isFinal && item.isReplayable && !surfaceControlsOnly
            // Resume only applies to non-channel items launched from Recently Watched
            val shouldApplyResume = fromRecentlyWatchedSwimlane && !item.isChannel && !surfaceControlsOnly
            // The resume offset is fetched in parallel with the auth lookup and awaited only just
            // before play.
            val resumeDeferred = if (shouldApplyResume) {
                async { viewModel.fetchResumeOffset(item.id) }
            } else {
                null
            }

            Log.d(
                "PLAYER_ROUTE",
                "play item=${item.id}, title=${item.title}, url=$streamUrl, isChannel=${item.isChannel}",
            )

            // An item with no URL can still play when its ad config is Dai. The empty-string
            // fallback in the play call below covers that case.
            if (streamUrl.isNullOrBlank() && adConfig !is AdConfig.Dai) {
                Log.e("PLAYER_ROUTE", "No playable url for item=${item.id}")
                return@LaunchedEffect
            }

            // Waits for the first auth state, so the metadata passed to updateMuxMetadata before
            // play reflects the sign-in state.
            val authState = viewModel.authRepository.authState.first()
            val muxMetadata = with(MuxMetadataMapper) { item.toMuxVideoMetadata(authState) }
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
            // Resumes only for a positive offset on a non-replay. LiveTimeline.resumeSeek uses the
            // current wall-clock time to turn the offset into a distance behind live and a VOD
            // position, and both go to play. A null or 0 offset, or a replay, leaves both null.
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
            // onBack is handed to the controller with the item. streamUrl falls back to an empty
            // string only in the Dai case allowed above.
            bgController.play(streamUrl ?: "", adConfig, item, onBack, isReplay, secondsBehindLive, resumeVodSec)
        }

        // Keep Mux metadata current when auth state changes mid-session.
        LaunchedEffect(Unit) {
            // distinctUntilChanged drops repeated equal auth states, so metadata is pushed only
            // when sign-in actually changes. This runs alongside the per-item update in the
            // playback effect.
            viewModel.authRepository.authState
                .distinctUntilChanged()
                .collect { latestAuth ->
                    bgController.updateMuxMetadata(latestAuth)
                }
        }

        val isLoggedIn by viewModel.isLoggedIn.collectAsStateWithLifecycle()
        // A blank or missing title on the current item falls back to the route's title argument.
        val overlayTitle = currentPlayingItem?.title?.takeIf { it.isNotBlank() } ?: title
        val playerOverlayState = rememberTheoOverlayState(
            overlayTitle,
            bgController,
            currentPlayingItem,
            isLoggedIn,
        ).value

        // Linear channels without a DVR window cannot seek.
        val seekLocked = currentPlayingItem.linearLiveEpgWindowMillis() != null && !playerOverlayState.hasDvrWindow
        // Controls fade out while the trays hold focus or a modal is open, even if controlsVisible
        // is still true. The scrim stays visible during tray focus.
        val overlayContentVisible = controlsVisible && !browsingTraysHasFocus && activeModal == ActiveModal.CLOSED
        val contentAlpha by androidx.compose.animation.core.animateFloatAsState(
            targetValue = if (overlayContentVisible) 1f else 0f,
            animationSpec = tween(200),
            label = "controlsAlpha"
        )
        Box(modifier = Modifier.fillMaxSize()) {

            // Arguments are positional, so their order must match ValsaFenOverlayUi's parameter
            // list. The Int passed after the modal-closed flag is the hashCode of the current
            // item's id, or 0 when there is no item.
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
                    // The position is the scrubber's (programme time on a linear DVR window).
                    // Both seek paths are ignored while seekLocked is true.
                    seekFromEpgDisplay(seekLocked, playerOverlayState, bgController, viewModel, currentPlayingItemDelegate, position)
                },
                { delta: Double ->
                    if (!seekLocked) {
                        // Relative seeks share the lock with absolute ones and refresh the cached
                        // watch-progress offset after moving.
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
                    // The Favorites opening is reported to the view model before the modal state
                    // changes.
                    viewModel.onFavoritesModalOpened()
                    activeModal = ActiveModal.FAVORITES
                },
                { openCrowdChat(viewModel, currentPlayingItemDelegate, activeModalDelegate) },
                { openIxleLor(ixleLorEnabled, viewModel, currentPlayingItemDelegate, activeModalDelegate) },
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
            // The { it } offset starts at the modal's full width, so it enters from the right edge
            // and leaves to it.
            AnimatedVisibility(
                visible = showFavoritesModal,
                modifier = Modifier.align(Alignment.CenterEnd),
                enter = fadeIn(animationSpec = tween(220)) +
                    slideInHorizontally(animationSpec = tween(220)) { it },
                exit = fadeOut(animationSpec = tween(180)) +
                    slideOutHorizontally(animationSpec = tween(180)) { it },
            ) {
                favoritesModalContent(viewModel, favoritesStateDelegate, overlayFocusRequester, activeModalDelegate, activityKeyDelegate)
            }

            val showCrowdChatModal = activeModal == ActiveModal.CROWD_CHAT
            // Aligned TopEnd. The padding inside crowdChatContent places the modal under the same
            // top inset that the error viewport moves to.
            AnimatedVisibility(
                visible = showCrowdChatModal,
                modifier = Modifier.align(Alignment.TopEnd),
                enter = fadeIn(animationSpec = tween(CROWD_CHAT_ANIMATION_MS)) +
                    slideInHorizontally(animationSpec = tween(CROWD_CHAT_ANIMATION_MS)) { it },
                exit = fadeOut(animationSpec = tween(CROWD_CHAT_EXIT_ANIMATION_MS)) +
                    slideOutHorizontally(animationSpec = tween(CROWD_CHAT_EXIT_ANIMATION_MS)) { it },
            ) {
                crowdChatContent(
                    viewModel,
                    onSignInFromCrowdChat,
                    bgController,
                    qrCodeStateDelegate,
                    crowdChatStateDelegate,
                    isLoggedInDelegate,
                    activeModalDelegate,
                    forceHideControlsKeyDelegate,
                    activityKeyDelegate,
                    overlayFocusRequester,
                )
            }

            // The IxleLor modal is composed only while the item qualifies, so it is removed
            // outright once ixleLorAvailable becomes false. While it is composed, whether it shows
            // is passed as showIxleLorModal.
            if (ixleLorAvailable) {
                val showIxleLorModal = activeModal == ActiveModal.EASE_LIVE
                // Dev flavors use the fixed program id. Otherwise the item's gameId is used as
                // text, which is null when the item has none.
                val modalProgramId = if (developmentMode) {
                    DEV_EASE_LIVE_PROGRAM_ID
                } else {
                    currentPlayingItem?.gameId?.toString()
                }
                IxleLorModal(
                    showIxleLorModal,
                    {
                        // Closing follows the same steps as the Back handler above: clear the
                        // modal, bump forceHideControlsKey and refocus the overlay.
                        activeModal = ActiveModal.CLOSED
                        forceHideControlsKey++
                        overlayFocusRequester.requestFocus()
                    },
                    Modifier.fillMaxSize(),
                    { reason -> trackLoadError(viewModel, currentPlayingItemDelegate, reason) },
                    modalProgramId,
                    bgController.player,
                    currentPlayingItem?.startTime,
                    currentPlayingItem?.isLive == true,
                )
            }

            // The trays follow the scrim's visibility rule and also need a non-empty section list.
            // This block fades and slides them in from below, while the peek offset inside
            // browsingTraysContent positions them.
            AnimatedVisibility(
                visible = (controlsVisible || browsingTraysHasFocus) &&
                    activeModal == ActiveModal.CLOSED &&
                    browsingSections.isNotEmpty(),
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = fadeIn() + slideInVertically { it },
                exit = fadeOut() + slideOutVertically { it },
            ) {
                browsingTraysContent(
                    firstTrayFocusRequester,
                    viewModel,
                    onSelectContent,
                    blurOverlayActive,
                    browsingSectionsDelegate,
                    currentPlayingItemDelegate,
                    isLoggedInDelegate,
                    overlayFocusRequester,
                    forceHideControlsKeyDelegate,
                    activityKeyDelegate,
                    browsingTraysHasFocusDelegate,
                    browsingTraysHeightPxDelegate,
                    firstTrayHeightPxDelegate,
                    trayPeekOffsetDelegate,
                )
            }

            // The as? cast gives the overlay the Countdown state. During the fade-out
            // milbCountdown is already null, so the content draws nothing while it exits.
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

/**
 * Each accessor here only reads or writes the value of the State holder it receives. Several of
 * the helpers below use them to act on state owned by PlayerRoute.
 */
private fun readBrowsingSections(browsingSections: State<List<HomeSection>>): List<HomeSection> = browsingSections.value

private fun readFavoritesState(favoritesState: State<FavoritesUiState>): FavoritesUiState = favoritesState.value

private fun readQrCodeState(qrCodeState: State<QrCodeUiState>): QrCodeUiState = qrCodeState.value

private fun readCrowdChatState(crowdChatState: State<CrowdChatUiState>): CrowdChatUiState = crowdChatState.value

private fun readCurrentPlayingItem(currentPlayingItem: State<ContentItem?>): ContentItem? = currentPlayingItem.value

private fun readMilbTransitionState(milbTransitionState: State<MilbTransitionState>): MilbTransitionState = milbTransitionState.value

private fun readPlaybackSession(
    playbackSession: State<BackgroundValsaFenController.PlaybackSessionState>,
): BackgroundValsaFenController.PlaybackSessionState = playbackSession.value

private fun readIsLoggedIn(isLoggedIn: State<Boolean>): Boolean = isLoggedIn.value

private fun readMilbTransitionTriggered(milbTransitionTriggered: MutableState<Boolean>): Boolean = milbTransitionTriggered.value

private fun writeMilbTransitionTriggered(milbTransitionTriggered: MutableState<Boolean>, value: Boolean) {
    milbTransitionTriggered.value = value
}

private fun readControlsVisible(controlsVisible: MutableState<Boolean>): Boolean = controlsVisible.value

private fun writeControlsVisible(controlsVisible: MutableState<Boolean>, value: Boolean) {
    controlsVisible.value = value
}

private fun readActivityKey(activityKey: MutableIntState): Int = activityKey.intValue

private fun writeActivityKey(activityKey: MutableIntState, value: Int) {
    activityKey.intValue = value
}

private fun readBrowsingTraysHasFocus(browsingTraysHasFocus: MutableState<Boolean>): Boolean = browsingTraysHasFocus.value

private fun writeBrowsingTraysHasFocus(browsingTraysHasFocus: MutableState<Boolean>, value: Boolean) {
    browsingTraysHasFocus.value = value
}

private fun readPendingBrowsingTrayFocus(pendingBrowsingTrayFocus: MutableState<Boolean>): Boolean = pendingBrowsingTrayFocus.value

private fun writePendingBrowsingTrayFocus(pendingBrowsingTrayFocus: MutableState<Boolean>, value: Boolean) {
    pendingBrowsingTrayFocus.value = value
}

private fun readForceHideControlsKey(forceHideControlsKey: MutableIntState): Int = forceHideControlsKey.intValue

private fun writeForceHideControlsKey(forceHideControlsKey: MutableIntState, value: Int) {
    forceHideControlsKey.intValue = value
}

private fun readBrowsingTraysHeightPx(browsingTraysHeightPx: MutableIntState): Int = browsingTraysHeightPx.intValue

private fun writeBrowsingTraysHeightPx(browsingTraysHeightPx: MutableIntState, value: Int) {
    browsingTraysHeightPx.intValue = value
}

private fun readFirstTrayHeightPx(firstTrayHeightPx: MutableIntState): Int = firstTrayHeightPx.intValue

private fun writeFirstTrayHeightPx(firstTrayHeightPx: MutableIntState, value: Int) {
    firstTrayHeightPx.intValue = value
}

private fun readActiveModal(activeModal: MutableState<ActiveModal>): ActiveModal = activeModal.value

private fun writeActiveModal(activeModal: MutableState<ActiveModal>, modal: ActiveModal) {
    activeModal.value = modal
}

private fun readPlayerError(playerError: MutableState<String?>): String? = playerError.value

private fun writePlayerError(playerError: MutableState<String?>, value: String?) {
    playerError.value = value
}

/**
 * Performs three steps in order: close the modal, bump forceHideControlsKey by one, then return
 * focus to the overlay. These are the same steps as the inline closers in PlayerRoute.
 */
private fun closeActiveModalAndRefocus(
    overlayFocusRequester: FocusRequester,
    activeModal: MutableState<ActiveModal>,
    forceHideControlsKey: MutableIntState,
) {
    writeActiveModal(activeModal, ActiveModal.CLOSED)
    writeForceHideControlsKey(forceHideControlsKey, readForceHideControlsKey(forceHideControlsKey) + 1)
    overlayFocusRequester.requestFocus()
}

private fun readIxleLorUiReady(ixleLorUiReady: State<Boolean>): Boolean = ixleLorUiReady.value

private fun readIxleLorWasOpen(ixleLorWasOpen: MutableState<Boolean>): Boolean = ixleLorWasOpen.value

private fun writeIxleLorWasOpen(ixleLorWasOpen: MutableState<Boolean>, value: Boolean) {
    ixleLorWasOpen.value = value
}

// Saves watch progress and pauses playback when the screen stops; resumes it on start.
private fun DisposableEffectScope.playerLifecycleEffect(
    owner: LifecycleOwner,
    viewModel: PlayerViewModel,
    bgController: BackgroundValsaFenController,
): DisposableEffectResult = run {
    // On ON_STOP, progress is saved before playback is paused, so the save comes first. On
    // ON_START, the controller is asked to resume only if it can. All other events are ignored.
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                viewModel.watchProgressTracker.saveProgressNow()
                bgController.pause()
            }
            Lifecycle.Event.ON_START -> bgController.resumeIfPossible()
            else -> Unit
        }
    }
    // addObserver brings a new observer up to the owner's current state. Adding it while the owner
    // is already started therefore delivers ON_START at once and calls resumeIfPossible.
    owner.lifecycle.addObserver(observer)
    onDispose { owner.lifecycle.removeObserver(observer) }
}

/**
 * Accessors for animated values, read through State so the reading happens when the accessor is
 * called.
 */
private fun readOverlayAlpha(overlayAlpha: State<Float>): Float = overlayAlpha.value

private fun readTrayPeekOffset(trayPeekOffset: State<Dp>): Dp = trayPeekOffset.value

private fun readGradientProgress(gradientProgress: State<Float>): Float = gradientProgress.value

private fun readErrorViewportWidthFraction(errorViewportWidthFraction: State<Float>): Float = errorViewportWidthFraction.value

private fun readErrorViewportHeightFraction(errorViewportHeightFraction: State<Float>): Float = errorViewportHeightFraction.value

private fun readErrorViewportTopOffset(errorViewportTopOffset: State<Dp>): Dp = errorViewportTopOffset.value

private fun readIsLoggedInForControls(isLoggedIn: State<Boolean>): Boolean = isLoggedIn.value

private fun readControlsAlpha(controlsAlpha: State<Float>): Float = controlsAlpha.value

// With a DVR window the EPG display position is mapped onto the stream's seekable range.
private fun seekFromEpgDisplay(
    linearEpgProgressOnly: Boolean,
    overlayState: ValsaFenOverlayUiState,
    bgController: BackgroundValsaFenController,
    viewModel: PlayerViewModel,
    currentPlayingItem: State<ContentItem?>,
    sec: Double,
) {
    // The flag receives seekLocked, so true skips both the seek and the cache update. With a DVR
    // window, LiveTimeline.dvrSeekFromEpgDisplay converts the scrubber's programme time using the
    // item's startTime (0 when absent), the wall clock and the stream duration. Without a DVR
    // window, sec is used directly.
    if (!linearEpgProgressOnly) {
        if (overlayState.hasDvrWindow) {
            val dvrSeekSec = LiveTimeline.dvrSeekFromEpgDisplay(
                sec,
                readCurrentPlayingItem(currentPlayingItem)?.startTime ?: 0L,
                System.currentTimeMillis(),
                bgController.durationSec,
            )
            bgController.seekTo(dvrSeekSec)
        } else {
            bgController.seekTo(sec)
        }
        viewModel.watchProgressTracker.updateCachedOffset()
    }
}

private fun openCrowdChat(
    viewModel: PlayerViewModel,
    currentPlayingItem: State<ContentItem?>,
    activeModal: MutableState<ActiveModal>,
) {
    // Tracks the view first, then opens the modal. This path performs no availability check.
    viewModel.trackCrowdChatViewed(readCurrentPlayingItem(currentPlayingItem))
    writeActiveModal(activeModal, ActiveModal.CROWD_CHAT)
}

private fun openIxleLor(
    ixleLorActionable: Boolean,
    viewModel: PlayerViewModel,
    currentPlayingItem: State<ContentItem?>,
    activeModal: MutableState<ActiveModal>,
) {
    // When not actionable the click is ignored: nothing is tracked and activeModal stays
    // unchanged.
    if (ixleLorActionable) {
        viewModel.trackIxleLorOpen(readCurrentPlayingItem(currentPlayingItem))
        writeActiveModal(activeModal, ActiveModal.EASE_LIVE)
    }
}

@Composable
private fun AnimatedVisibilityScope.favoritesModalContent(
    viewModel: PlayerViewModel,
    favoritesState: State<FavoritesUiState>,
    overlayFocusRequester: FocusRequester,
    activeModal: MutableState<ActiveModal>,
    activityKey: MutableIntState,
) {
    val state = readFavoritesState(favoritesState)
    // Remembered per view model. The captured holders are remembered by PlayerRoute, so later
    // calls see their current values. Close is handled here and never reaches the view model, and
    // it bumps activityKey instead of forceHideControlsKey. Every other action is forwarded to
    // onFavoritesAction.
    val onAction = remember(viewModel) {
        { action: FavoritesModalAction ->
            if (action == FavoritesModalAction.Close) {
                writeActiveModal(activeModal, ActiveModal.CLOSED)
                writeActivityKey(activityKey, readActivityKey(activityKey) + 1)
                overlayFocusRequester.requestFocus()
                Unit
            } else {
                viewModel.onFavoritesAction(action)
            }
        }
    }
    FavoritesModal(Modifier, state, onAction)
}

@Composable
private fun AnimatedVisibilityScope.crowdChatContent(
    viewModel: PlayerViewModel,
    onSignInFromCrowdChat: () -> Unit,
    bgController: BackgroundValsaFenController,
    qrCodeStateDelegate: State<QrCodeUiState>,
    crowdChatStateDelegate: State<CrowdChatUiState>,
    isLoggedInDelegate: State<Boolean>,
    activeModalDelegate: MutableState<ActiveModal>,
    forceHideControlsKeyDelegate: MutableIntState,
    activityKeyDelegate: MutableIntState,
    overlayFocusRequester: FocusRequester,
) {
    val qrCodeState by qrCodeStateDelegate
    val crowdChatState by crowdChatStateDelegate
    val isSignedIn by isLoggedInDelegate
    val onToggleLike = remember(viewModel) { { message: ChatMessage -> viewModel.onCrowdChatLikeToggle(message) } }
    val onConnectApp = remember(viewModel) { { viewModel.trackCrowdChatQrCodeViewed() } }
    // Sign-in from Crowd Chat closes the modal and bumps both counters before handing off. Unlike
    // the close callback, it does not request overlay focus.
    val noOpSignIn: () -> Unit = remember(onSignInFromCrowdChat) {
        {
            writeActiveModal(activeModalDelegate, ActiveModal.CLOSED)
            writeForceHideControlsKey(forceHideControlsKeyDelegate, readForceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            writeActivityKey(activityKeyDelegate, readActivityKey(activityKeyDelegate) + 1)
            onSignInFromCrowdChat()
        }
    }
    // Remembered without keys. This works across recompositions because the captured holders and
    // the focus requester are themselves remembered for the route's lifetime.
    val noOpBack: () -> Unit = remember {
        {
            writeActiveModal(activeModalDelegate, ActiveModal.CLOSED)
            writeForceHideControlsKey(forceHideControlsKeyDelegate, readForceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            overlayFocusRequester.requestFocus()
        }
    }
    val onResumePlay: () -> Unit = remember(bgController) {
        {
            bgController.togglePlayPause()
        }
    }
    // The 122 and 27 full-HD pixel insets equal CROWD_CHAT_MODAL_TOP_PX and
    // CROWD_CHAT_MODAL_END_PX.
    CrowdChatModal(
        modifier = Modifier.padding(top = fhdPxToDp(122f), end = fhdPxToDp(27f)),
        qrCodeState = qrCodeState,
        state = crowdChatState,
        isLoggedIn = isSignedIn,
        onToggleLike = onToggleLike,
        onSignInClick = noOpSignIn,
        onConnectAppClick = onConnectApp,
        onClose = noOpBack,
        onTogglePlayPause = onResumePlay,
    )
}

/**
 * Same steps as closeActiveModalAndRefocus: close the modal, bump forceHideControlsKey by one,
 * then refocus the overlay.
 */
private fun focusOverlayAndClose(
    overlayFocusRequester: FocusRequester,
    activeModalDelegate: MutableState<ActiveModal>,
    forceHideControlsKeyDelegate: MutableIntState,
) {
    writeActiveModal(activeModalDelegate, ActiveModal.CLOSED)
    writeForceHideControlsKey(forceHideControlsKeyDelegate, readForceHideControlsKey(forceHideControlsKeyDelegate) + 1)
    overlayFocusRequester.requestFocus()
}

/**
 * Reports an IxleLor load failure with the item that is current when the failure happens, read
 * from the State holder at call time.
 */
private fun trackLoadError(
    viewModel: PlayerViewModel,
    currentPlayingItemDelegate: State<ContentItem?>,
    reason: String,
) {
    viewModel.trackIxleLorLoadError(readCurrentPlayingItem(currentPlayingItemDelegate), reason)
}

@Composable
private fun AnimatedVisibilityScope.browsingTraysContent(
    firstTrayFocusRequester: FocusRequester,
    viewModel: PlayerViewModel,
    onSelectContent: (ContentItem) -> Unit,
    blurOverlayActive: Boolean,
    browsingSectionsDelegate: State<List<HomeSection>>,
    currentPlayingItemDelegate: State<ContentItem?>,
    isLoggedInDelegate: State<Boolean>,
    overlayFocusRequester: FocusRequester,
    forceHideControlsKeyDelegate: MutableIntState,
    activityKeyDelegate: MutableIntState,
    browsingTraysHasFocusDelegate: MutableState<Boolean>,
    browsingTraysHeightPxDelegate: MutableIntState,
    firstTrayHeightPxDelegate: MutableIntState,
    trayPeekOffsetDelegate: State<Dp>,
) {
    val browsingSections by browsingSectionsDelegate
    val currentPlayingItem by currentPlayingItemDelegate
    val isSignedIn by isLoggedInDelegate
    // Choosing a tray item records a launch, hands the item to the view model and then to the
    // caller, hides the controls and returns focus to the overlay.
    val onSelectItem = remember(viewModel, onSelectContent) {
        { item: ContentItem ->
            viewModel.trackVideoPlayerLaunched("video_player")
            viewModel.updateCurrentPlayingItem(item)
            onSelectContent(item)
            writeForceHideControlsKey(forceHideControlsKeyDelegate, readForceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            overlayFocusRequester.requestFocus()
            Unit
        }
    }
    val onItemFocused = remember(viewModel) { { sectionId: String, itemIndex: Int -> viewModel.onBrowsingItemFocused(sectionId, itemIndex) } }
    // Keyed on blurOverlayActive so the lambda branches on the current flag.
    val onRestoreOnDismiss = remember(blurOverlayActive) {
        {
            // With the blur overlay up only the controls key is bumped; otherwise the activity key is.
            if (blurOverlayActive) {
                writeForceHideControlsKey(forceHideControlsKeyDelegate, readForceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            } else {
                writeActivityKey(activityKeyDelegate, readActivityKey(activityKeyDelegate) + 1)
            }
            overlayFocusRequester.requestFocus()
            Unit
        }
    }
    // Back from the trays hides the controls and returns focus to the overlay without changing
    // activityKey.
    val onTuneOutOrExit = remember {
        {
            writeForceHideControlsKey(forceHideControlsKeyDelegate, readForceHideControlsKey(forceHideControlsKeyDelegate) + 1)
            overlayFocusRequester.requestFocus()
            Unit
        }
    }
    // The focus and height callbacks write into PlayerRoute's holders, which feed the peek offset
    // and the controls' bottom padding. The offset read here moves the whole stack.
    PlayerBrowsingTrays(
        browsingSections = browsingSections,
        currentlyPlayingItem = currentPlayingItem,
        isAuthenticated = isSignedIn,
        firstTrayFocusRequester = firstTrayFocusRequester,
        onBrowsingItemClick = onSelectItem,
        onBrowsingItemFocused = onItemFocused,
        onMoveUpFromFirstTray = onRestoreOnDismiss,
        onBack = onTuneOutOrExit,
        onTrayFocusChanged = remember {
            { hasFocus: Boolean ->
                writeBrowsingTraysHasFocus(browsingTraysHasFocusDelegate, hasFocus)
            }
        },
        onStackHeightChanged = remember {
            { height: Int ->
                writeBrowsingTraysHeightPx(browsingTraysHeightPxDelegate, height)
            }
        },
        onFirstTrayHeightChanged = remember {
            { height: Int ->
                writeFirstTrayHeightPx(firstTrayHeightPxDelegate, height)
            }
        },
        modifier = Modifier.offset(y = readTrayPeekOffset(trayPeekOffsetDelegate)),
    )
}

/** Walks the ContextWrapper chain to find the nearest underlying Activity, or
 *  returns null when there is none. */
private fun Context.findActivity(): Activity? {
    var current: Context = this
    // An Activity is itself a ContextWrapper, so it is found inside the loop. Each step moves to
    // baseContext until a context that is not a wrapper is reached.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    // After the loop current is not a ContextWrapper, so the cast returns null.
    return current as? Activity
}
