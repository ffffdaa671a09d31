/*
 * Adapts a set of tray and playback values to a three-argument callback taking an
 * AnimatedVisibilityScope, a Composer and an Int, so it can serve as animated content. Each invoke
 * reads the shared mutable states at call time and passes them, with the values fixed at
 * construction, to PlayerControls. The three invoke arguments are not passed on.
 */
package app.player2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.content.ContentItem
import app.content.HomeSection
import callback.NoArgCallback
import callback.TernaryCallback
import callback.UnaryCallback

/**
 * Plain constructor values stay fixed for the life of an instance. The MutableState and
 * MutableIntState fields are read again on each invoke, so only they reflect later changes without
 * building a new instance.
 */
internal class AnimatedTrayContent(
    private val playableSection: SliderState,
    private val firstTrayFocusRequester: FocusRequester,
    private val trays: List<Pair<HomeSection, List<FocusRequester>>>,
    private val onBack: NoArgCallback,
    private val onItemClick: UnaryCallback<ContentItem>,
    private val isVisible: Boolean,
    private val trayOffsetDp: Float,
    private val hasFinished: Boolean,
    private val skippedAtEnd: Boolean,
    private val contentLoaded: Boolean,
    private val playerReady: Boolean,
    private val onFirstTrayFocused: NoArgCallback,
    private val navigateToNextTray: NoArgCallback,
    private val currentPlaybackState: MutableState<PlaybackState?>,
    private val trayHeightState: MutableIntState,
    private val currentTime: MutableState<Double?>,
    private val isBottomBarCentered: MutableState<ControlsLayout>,
    private val playerVolume: MutableState<Boolean?>
): TernaryCallback<AnimatedVisibilityScope, Composer, Int> {

    override fun invoke(
        p0: AnimatedVisibilityScope,
        p1: Composer,
        p2: Int
    ) {
        // sectionTitle replaces every "@" in the title with "At", so "Live @ Noon" becomes "Live
        // At Noon". isBottomBarCentered is true only when the layout state equals BOTTOM_CONTROLS.
        PlayerControls(
            sectionTitle = playableSection.title.replace("@", "At"),
            selectedSection = playableSection,
            playbackState = currentPlaybackState.value,
            trayHeightPx = trayHeightState.intValue,
            currentTime = currentTime.value,
            isBottomBarCentered = isBottomBarCentered.value == ControlsLayout.BOTTOM_CONTROLS,
            firstTrayFocusRequester = firstTrayFocusRequester,
            trays = trays,
            onBack = onBack,
            onItemClick = onItemClick,
            isVisible = isVisible,
            trayOffsetDp = trayOffsetDp,
            hasFinished = hasFinished,
            skippedAtEnd = skippedAtEnd,
            contentLoaded = contentLoaded,
            playerReady = playerReady,
            isPlaying = playerVolume.value as Boolean,
            onFirstTrayFocused = onFirstTrayFocused,
            navigateToNextTray = navigateToNextTray
        )
    }
}
