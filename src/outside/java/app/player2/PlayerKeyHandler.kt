/*
 * Turns remote and keyboard key events into player actions: seeking, play/pause, a hold-to-scrub
 * gesture, and focus moves between the top icon row, the bottom controls and the browsing trays.
 * invoke first runs handleKeyUp, which handles seek, scrub and play/pause keys and returns null to
 * let a key continue. handleKeyDown then handles navigation and icon activation. Both work through
 * shared Compose states owned by the caller, mainly controlsVisible, layoutState, seekGestureState
 * and the per-side key-down times, so the caller's UI sees every write. A left or right key is
 * timed from its first down to its up to tell a tap from a hold.
 */
package app.player2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Every collaborator is injected. Callbacks perform the player actions, and the mutable states are
 * written in place rather than returned, so state carries over between the key events this
 * instance is invoked with.
 */
internal class PlayerKeyHandler(
    private val visibleIconSlots: Set<Int>,
    private val onTogglePlayPause: () -> Unit,
    private val onSeekBy: (Double) -> Unit,
    private val seekEnabled: Boolean,
    private val onNavigateToBrowsingTrays: () -> Unit,
    private val onFavoritesIconClicked: () -> Unit,
    private val onChatIconClicked: () -> Unit,
    private val onIxleLorIconClicked: () -> Unit,
    private val onRewindIconClicked: () -> Unit,
    private val onJumpToLiveIconClicked: () -> Unit,
    unusedFlag: Boolean,
    private val suppressed: Boolean,
    private val inPlaybackOverlay: Boolean,
    private val onSignInClick: () -> Unit,
    private val seekState: UiSliderState,
    private val seekGestureState: MutableState<ScrubState>,
    private val pendingTimeout: MutableState<Job?>,
    private val onSeekTo: (Double) -> Unit,
    private val durationState: MutableState<Double>,
    private val positionState: MutableState<Double>,
    private val autoHideEnabled: Boolean,
    private val hideTimer: CoroutineScope,
    private val controlsVisible: MutableState<Boolean>,
    private val autoHideState: MutableState<Boolean>,
    private val layoutState: MutableState<ControlsLayout>,
    private val bottomControlsFocus: FocusRequester,
    private val leftKeyDownTime: MutableState<Long>,
    private val rightKeyDownTime: MutableState<Long>,
    private val sliderIndex: MutableIntState,
    private val iconFocusIndex: MutableIntState,
    private val iconIndex: MutableIntState,
    private val iconIds: List<Int>,
    private val bottomFocusRequester: FocusRequester,
    private val topFocusRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    // A non-null result from handleKeyUp is final, so its seek and play/pause rules take priority
    // and handleKeyDown sees only the keys it passes on.
    override fun invoke(input: KeyEvent): Boolean {
        handleKeyUp(input)?.let { return it }
        return handleKeyDown(input)
    }

    // Seeking and play/pause keys; null lets the key go on to the navigation handling.
    private fun handleKeyUp(input: KeyEvent): Boolean? {
        val event = input.nativeKeyEvent
        // delta starts as a forward step and is negated only for a left tap.
        var delta = 30.0
        // When inPlaybackOverlay or suppressed is set, none of this method's key handling applies:
        // an active scrub is cancelled and the key goes on to handleKeyDown.
        if (inPlaybackOverlay || suppressed) {
            if (seekGestureState.value.active) {
                resetScrubState(seekGestureState, pendingTimeout)
            }
            return null
        }
        // Each group collects several raw key codes that share one path below; handleKeyDown
        // handles KEYCODE_DPAD_LEFT with 88 and 89, and KEYCODE_DPAD_RIGHT with 87 and 90, as the
        // same groups.
        val keyCode = event.keyCode
        val isLeft = keyCode == 21 || keyCode == 89 || keyCode == 88
        val isRight = keyCode == 22 || keyCode == 90 || keyCode == 87
        val isPlayPress = keyCode == 23 || keyCode == 66
        val isPlayPause = keyCode == 85 || keyCode == 126 || keyCode == 127
        val isBack = keyCode == 4
        if (isPlayPress || isPlayPause) {
            // Only the first KeyDown acts. The key-up and auto-repeats are consumed without
            // effect, so holding the key confirms or toggles once.
            if (input.type != KeyEventType.KeyDown || event.repeatCount != 0) {
                return true
            }
            // Pressing either key while a scrub is active ends it this way instead of toggling
            // playback.
            if (seekGestureState.value.active) {
                val state = seekGestureState.value
                if (state.active) {
                    pendingTimeout.value?.cancel()
                    // Confirming a scrub commits its target, clamped to [0,
                    // progressFraction(duration)] when the duration is known (only at 0 otherwise),
                    // and clears the scrub before seeking.
                    val dur = progressFraction(durationState)
                    val target = state.target.coerceIn(0.0, if (dur > 0.0) dur else Double.MAX_VALUE)
                    // For example, a target of -5.0 becomes 0.0, and with progressFraction at
                    // 600.0 a target of 650.0 becomes 600.0; positionState gets the same clamped
                    // value that onSeekTo receives.
                    positionState.value = target
                    seekGestureState.value = ScrubState()
                    onSeekTo(target)
                }
                onShowControls(
                    autoHideEnabled = autoHideEnabled,
                    hideTimer = hideTimer,
                    controlsVisible = controlsVisible,
                    autoHideState = autoHideState,
                    seekGestureState = seekGestureState
                )
                return true
            }
            // Media play/pause keys always show the controls and toggle playback, whatever the
            // layout.
            if (isPlayPause) {
                controlsVisible.value = true
                onShowControls(
                    autoHideEnabled = autoHideEnabled,
                    hideTimer = hideTimer,
                    controlsVisible = controlsVisible,
                    autoHideState = autoHideState,
                    seekGestureState = seekGestureState
                )
                onTogglePlayPause()
                return true
            }
            // A confirm key while the controls are hidden only reveals them on BOTTOM_CONTROLS and
            // requests focus there, without toggling.
            if (!controlsVisible.value) {
                controlsVisible.value = true
                layoutState.value = ControlsLayout.BOTTOM_CONTROLS
                requestFocusAsync(hideTimer, bottomControlsFocus)
                onShowControls(
                    autoHideEnabled = autoHideEnabled,
                    hideTimer = hideTimer,
                    controlsVisible = controlsVisible,
                    autoHideState = autoHideState,
                    seekGestureState = seekGestureState
                )
                return true
            }
            // When the controls are visible outside TOP_ICONS, a confirm key toggles playback.
            if (layoutState.value != ControlsLayout.TOP_ICONS) {
                onShowControls(
                    autoHideEnabled = autoHideEnabled,
                    hideTimer = hideTimer,
                    controlsVisible = controlsVisible,
                    autoHideState = autoHideState,
                    seekGestureState = seekGestureState
                )
                onTogglePlayPause()
                return true
            }
            // In TOP_ICONS the confirm key falls through so handleKeyDown can activate the focused
            // icon.
            return null
        }
        // Back while scrubbing cancels the scrub on KeyDown and consumes both the down and the up.
        // It therefore never reaches handleKeyDown's back handling, which can hide the controls.
        if (isBack && seekGestureState.value.active) {
            if (input.type == KeyEventType.KeyDown) {
                resetScrubState(seekGestureState, pendingTimeout)
                onShowControls(
                    autoHideEnabled = autoHideEnabled,
                    hideTimer = hideTimer,
                    controlsVisible = controlsVisible,
                    autoHideState = autoHideState,
                    seekGestureState = seekGestureState
                )
            }
            return true
        }
        // Up or down on KeyDown abandons a scrub and still falls through, so the same press also
        // moves focus in handleKeyDown.
        if ((keyCode == 19 || keyCode == 20) && seekGestureState.value.active && input.type == KeyEventType.KeyDown) {
            resetScrubState(seekGestureState, pendingTimeout)
            return null
        }
        // Seek keys are taken here only when seekEnabled is set. While visible controls show
        // TOP_ICONS, the two codes also used for icon navigation are left to handleKeyDown; the
        // other left/right codes seek in every layout.
        if ((isLeft || isRight) && (!controlsVisible.value || layoutState.value != ControlsLayout.TOP_ICONS || (keyCode != 21 && keyCode != 22)) && seekEnabled) {
            val direction = if (isLeft) -1 else 1
            val now = System.currentTimeMillis()
            val action = input.type
            val repeatCount = event.repeatCount
            // shouldStart holds 2. That is the phase a new or resumed scrub starts at, and the
            // phase a backward step from 4 returns to.
            val shouldStart = 2
            if (action == KeyEventType.KeyUp) {
                val startedAt = if (isLeft) leftKeyDownTime.value else rightKeyDownTime.value
                // elapsed is 0 when no down time was recorded, and the range check below rejects
                // 0.
                val elapsed = if (startedAt > 0L) now - startedAt else 0L
                if (isLeft) {
                    leftKeyDownTime.value = 0L
                } else {
                    rightKeyDownTime.value = 0L
                }
                // A release within 1..1199 ms while no scrub is active counts as a tap: one step
                // of 30 from seekState.step. For example, step 100.0, the right key and
                // progressFraction at 120.0 give a target of 130.0, clamped to 120.0 for
                // positionState, while onSeekBy still receives +30.0. A hold whose repeats reached
                // 1200 ms has an active scrub and skips this.
                if (!seekGestureState.value.active && elapsed in 1L..1199L) {
                    if (isLeft) {
                        delta = -30.0
                    }
                    val target = seekState.step + delta
                    val dur = progressFraction(durationState)
                    val maxValue = if (dur > 0.0) dur else Double.MAX_VALUE
                    positionState.value = target.coerceIn(0.0, maxValue)
                    onSeekBy(delta)
                    val dir = if (isLeft) -1 else 1
                    // sliderIndex takes the tap's direction, -1 or 1. iconFocusIndex grows by one
                    // per tap, so its value changes even for two taps in the same direction.
                    sliderIndex.intValue = dir
                    iconFocusIndex.intValue = iconFocusIndex.intValue + 1
                    onShowControls(
                        autoHideEnabled = autoHideEnabled,
                        hideTimer = hideTimer,
                        controlsVisible = controlsVisible,
                        autoHideState = autoHideState,
                        seekGestureState = seekGestureState
                    )
                }
                // Every seek-key release is consumed, whether or not it seeked.
                return true
            }
            // Other event types of these keys fall through.
            if (action != KeyEventType.KeyDown) {
                return null
            }
            // repeatCount 0 is the first down of a press; later repeats go to the long-hold branch
            // below.
            if (repeatCount == 0) {
                if (seekGestureState.value.active) {
                    val state = seekGestureState.value
                    if (state.active) {
                        // An active scrub at phase 0 resumes at phase 2 in the pressed direction,
                        // and startSeekJob is called again.
                        if (state.phase == 0) {
                            seekGestureState.value = state.copy(direction = direction, phase = shouldStart)
                            startSeekJob(hideTimer, pendingTimeout, onSeekTo, onTogglePlayPause, seekGestureState, durationState, positionState, autoHideEnabled, controlsVisible, autoHideState)
                        } else if (direction == state.direction) {
                            // A press in the scrub's direction moves the phase up the ladder 2, 4,
                            // 8, 16 and then stays at 16; for example, phase 4 becomes 8.
                            val next = if (state.phase != 2) {
                                if (state.phase != 4) 16 else 8
                            } else {
                                4
                            }
                            seekGestureState.value = state.copy(phase = next)
                        } else {
                            // A press in the opposite direction moves the phase back down: 16 to
                            // 8, 8 to 4, 4 to 2, and 2 or any other value to 0. For example, phase
                            // 8 becomes 4.
                            val next2 = if (state.phase != 2) {
                                if (state.phase != 4) {
                                    if (state.phase != 8) {
                                        if (state.phase == 16) 8 else 0
                                    } else {
                                        4
                                    }
                                } else {
                                    shouldStart
                                }
                            } else {
                                0
                            }
                            // Reaching 0 also clears direction. The scrub stays active but at
                            // rest, and the next first press takes the resume branch above.
                            if (next2 == 0) {
                                seekGestureState.value = state.copy(direction = 0, phase = 0)
                            } else {
                                seekGestureState.value = state.copy(phase = next2)
                            }
                        }
                    }
                } else {
                    // A first press with no scrub only records the down time for the tap/hold test
                    // and brings up the bottom controls; nothing seeks until the release or a long
                    // hold.
                    if (isLeft) {
                        leftKeyDownTime.value = now
                    } else {
                        rightKeyDownTime.value = now
                    }
                    if (!controlsVisible.value) {
                        controlsVisible.value = true
                    }
                    layoutState.value = ControlsLayout.BOTTOM_CONTROLS
                    requestFocusAsync(hideTimer, bottomControlsFocus)
                    onShowControls(
                        autoHideEnabled = autoHideEnabled,
                        hideTimer = hideTimer,
                        controlsVisible = controlsVisible,
                        autoHideState = autoHideState,
                        seekGestureState = seekGestureState
                    )
                }
            } else if (!seekGestureState.value.active) {
                // Repeats read the down time stored by the first press, because only repeatCount 0
                // writes it.
                val startedAt = if (isLeft) leftKeyDownTime.value else rightKeyDownTime.value
                // Only a repeat 1200 ms or more after the first down starts a scrub. It begins
                // from seekState.step, clamped to the duration when it is known.
                if (startedAt > 0L && now - startedAt >= 1200L) {
                    val dur = progressFraction(durationState)
                    val target = seekState.step.coerceIn(0.0, if (dur > 0.0) dur else Double.MAX_VALUE)
                    seekGestureState.value = ScrubState(active = true, direction = direction, phase = 2, target = target)
                    startSeekJob(hideTimer, pendingTimeout, onSeekTo, onTogglePlayPause, seekGestureState, durationState, positionState, autoHideEnabled, controlsVisible, autoHideState)
                }
            }
            // Every down of a seek key is consumed, including repeats that come less than 1200 ms
            // after the first down.
            return true
        }
        // Keys outside all the groups above fall through.
        return null
    }

    // Acts only on KeyDown and returns false otherwise, so key-ups that reach here are not
    // consumed. inPlaybackOverlay selects between the full control mapping and a short list of
    // overlay keys.
    private fun handleKeyDown(input: KeyEvent): Boolean {
        val event = input.nativeKeyEvent
        val isVisible = controlsVisible.value
        val layoutStateRef = layoutState
        val currentLayout = layoutStateRef.value
        val currentIndex = iconIndex.intValue
        // hideControls sets controlsVisible to its argument: true shows the controls, false hides
        // them.
        val hideControls = { state: Boolean ->
            controlsVisible.value = state
        }
        // These helpers are built before the event-type check and shared by the branches;
        // requestFocus is the one used by back.
        val showControls = ShowControlsRef(autoHideEnabled, hideTimer, controlsVisible, autoHideState, seekGestureState)
        val requestBottomFocus = RequestFocusAction(hideTimer, bottomControlsFocus)
        val requestTopIconFocus = TopIconsFocusRequest(hideTimer, iconIds)
        val requestFocus = RequestFocusAction(bottomFocusRequester, topFocusRequester)
        if (input.type != KeyEventType.KeyDown) {
            return false
        }
        val code = event.keyCode
        val isRepeat = event.repeatCount > 0
        if (!inPlaybackOverlay) {
            when (code) {
                android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                    // Up aims at slot 1 when visibleIconSlots contains it, otherwise at slot 2.
                    val target = if (visibleIconSlots.contains(1)) 1 else 2
                    // From hidden controls, up opens straight into TOP_ICONS with that slot
                    // focused.
                    if (!isVisible) {
                        hideControls(true)
                        showControls()
                        layoutStateRef.value = ControlsLayout.TOP_ICONS
                        setFocusedIconIndex(iconIndex, target)
                        requestTopIconFocus(target)
                        return true
                    }
                    hideControls(true)
                    showControls()
                    // Auto-repeats keep the controls shown but move no focus. A first press from
                    // BOTTOM_CONTROLS jumps to TOP_ICONS, and in TOP_ICONS it changes nothing.
                    if (!isRepeat) {
                        when (currentLayout) {
                            ControlsLayout.BOTTOM_CONTROLS -> {
                                layoutStateRef.value = ControlsLayout.TOP_ICONS
                                setFocusedIconIndex(iconIndex, target)
                                requestTopIconFocus(target)
                            }
                            ControlsLayout.TOP_ICONS -> {}
                        }
                    }
                    return true
                }
                android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down from hidden controls shows them and goes to the browsing trays at once.
                    if (!isVisible) {
                        hideControls(true)
                        showControls()
                        onNavigateToBrowsingTrays()
                        return true
                    }
                    // With the controls visible, down goes to the browsing trays from
                    // BOTTOM_CONTROLS, but from TOP_ICONS it moves to BOTTOM_CONTROLS instead.
                    when (currentLayout) {
                        ControlsLayout.BOTTOM_CONTROLS -> onNavigateToBrowsingTrays()
                        ControlsLayout.TOP_ICONS -> {
                            layoutStateRef.value = ControlsLayout.BOTTOM_CONTROLS
                            requestBottomFocus()
                        }
                    }
                    return true
                }
                android.view.KeyEvent.KEYCODE_DPAD_LEFT, 88, 89 -> {
                    if (isVisible && currentLayout == ControlsLayout.TOP_ICONS && code == android.view.KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Scans from the slot left of the focused one down to 0 for the nearest
                        // slot in visibleIconSlots. Focused 3 with {0, 2, 3} visible lands on 2,
                        // and with {0, 3} on 0. If none is found, focus stays put but the key is
                        // still consumed.
                        var current = currentIndex - 1
                        var target: Int? = null
                        while (current in 0..4) {
                            if (visibleIconSlots.contains(current)) {
                                target = current
                                break
                            }
                            current--
                        }
                        if (target != null) {
                            setFocusedIconIndex(iconIndex, target)
                            requestTopIconFocus(target)
                        }
                        return true
                    }
                    // Any other left key shows the controls, resets the layout to BOTTOM_CONTROLS
                    // and focuses there; onSeekBy is called only when seekEnabled is set and
                    // suppressed is not.
                    hideControls(true)
                    showControls()
                    layoutStateRef.value = ControlsLayout.BOTTOM_CONTROLS
                    requestBottomFocus()
                    if (seekEnabled && !suppressed) {
                        onSeekBy(-30.0)
                    }
                    return true
                }
                android.view.KeyEvent.KEYCODE_DPAD_RIGHT, 87, 90 -> {
                    if (isVisible && currentLayout == ControlsLayout.TOP_ICONS && code == android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Mirrors the left scan, moving up toward slot 4. Focused 1 with {1, 4}
                        // visible lands on 4, while focus on 4 has no slot to its right.
                        var current = currentIndex + 1
                        var target: Int? = null
                        while (current in 0..4) {
                            if (visibleIconSlots.contains(current)) {
                                target = current
                                break
                            }
                            current += 1
                        }
                        if (target != null) {
                            setFocusedIconIndex(iconIndex, target)
                            requestTopIconFocus(target)
                        }
                        return true
                    }
                    // Mirrors the left case with a forward step of 30.
                    hideControls(true)
                    showControls()
                    layoutStateRef.value = ControlsLayout.BOTTOM_CONTROLS
                    requestBottomFocus()
                    if (seekEnabled && !suppressed) {
                        onSeekBy(30.0)
                    }
                    return true
                }
                android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, android.view.KeyEvent.KEYCODE_MEDIA_PLAY, android.view.KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    // With the controls hidden, a media key only reveals the bottom controls;
                    // playback toggles only when the controls were already visible.
                    if (!isVisible) {
                        hideControls(true)
                        showControls()
                        layoutStateRef.value = ControlsLayout.BOTTOM_CONTROLS
                        requestBottomFocus()
                        return true
                    }
                    hideControls(true)
                    showControls()
                    layoutStateRef.value = ControlsLayout.BOTTOM_CONTROLS
                    requestBottomFocus()
                    onTogglePlayPause()
                    return true
                }
                android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER -> {
                    if (isVisible) {
                        if (currentLayout == ControlsLayout.TOP_ICONS) {
                            // The focused slot picks the icon action, 0 to 4 in order. Any other
                            // index refreshes the controls and returns false, so the key is not
                            // consumed.
                            when (currentIndex) {
                                0 -> onRewindIconClicked()
                                1 -> onJumpToLiveIconClicked()
                                2 -> onChatIconClicked()
                                3 -> onIxleLorIconClicked()
                                4 -> onFavoritesIconClicked()
                                else -> {
                                    showControls()
                                    return false
                                }
                            }
                        } else {
                            // Outside TOP_ICONS, confirm with visible controls toggles playback.
                            hideControls(true)
                            showControls()
                            onTogglePlayPause()
                        }
                        return true
                    }
                    // Confirm on hidden controls only shows them on BOTTOM_CONTROLS, and unlike
                    // the other reveal paths it makes no focus request.
                    hideControls(true)
                    showControls()
                    layoutStateRef.value = ControlsLayout.BOTTOM_CONTROLS
                    return true
                }
                android.view.KeyEvent.KEYCODE_BACK -> {
                    // Back is passed on when suppressed is set or the controls are already hidden.
                    // Otherwise it hides them, calls requestFocus and consumes the key.
                    if (suppressed || !isVisible) {
                        return false
                    }
                    hideControls(false)
                    requestFocus()
                    return true
                }
                else -> return false
            }
        }
        // With inPlaybackOverlay set, back is never consumed, down shows the controls and goes to
        // the browsing trays, and centre or enter calls onSignInClick. Every other KeyDown is
        // consumed without action.
        when (code) {
            android.view.KeyEvent.KEYCODE_BACK -> return false
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                hideControls(true)
                showControls()
                onNavigateToBrowsingTrays()
            }
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER -> onSignInClick()
        }
        return true
    }
}
