package com.ralvonex.ballylive.feature.presentation.ixlelor

import android.view.KeyEvent
import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ralvonex.ballylive.feature.ixlelor.IxleLorState
import com.ralvonex.ballylive.ui.util.findActivity
import com.valsafen.android.api.player.Player

/**
 * Hosts the IxleLor overlay over the player: attaches the controller to a container view, binds
 * the player for time sync, and opens the stats overlay while [isOpen], taking the keys for the
 * page. Back (told to the page) and the overlay's own close event call [onRequestClose]; a failed session calls [onLoadError] with its reason.
 */
@Composable
fun IxleLorModal(
    isOpen: Boolean,
    onRequestClose: () -> Unit,
    modifier: Modifier,
    onLoadError: (String) -> Unit,
    programId: String?,
    player: Player?,
    programStartTimeMs: Long?,
    isLive: Boolean,
    viewModel: IxleLorModalViewModel = hiltViewModel(),
) {
    val activity = LocalContext.current.findActivity()
    val currentIsOpen = rememberUpdatedState(isOpen)
    val currentOnRequestClose = rememberUpdatedState(onRequestClose)
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Back while open tells the page (the SDK's Back key event) and closes.
    val closeOnBack = rememberUpdatedState {
        viewModel.controller.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        onRequestClose()
    }
    val focusRequester = remember { FocusRequester() }

    DisposableEffect(viewModel) { IxleLorModalDisposeResult(viewModel) }

    LaunchedEffect(viewModel) {
        viewModel.bridgeEvents.collect(BridgeEventCollector({ currentOnRequestClose.value() }, currentIsOpen))
    }
    LaunchedEffect(player, programStartTimeMs, isLive) {
        viewModel.controller.bindPlayer(player, programStartTimeMs, isLive)
    }
    LaunchedEffect(programId) {
        programId?.let { viewModel.controller.setProgram(it) }
    }
    LaunchedEffect(isOpen) {
        if (isOpen) {
            viewModel.controller.openStats(programId)
            // The modal takes the keys and hands them to the page; the page's view takes them
            // itself where it can take focus.
            runCatching { focusRequester.requestFocus() }
            viewModel.controller.requestFocus()
        }
    }
    LaunchedEffect(state) {
        (state as? IxleLorState.Error)?.let { onLoadError(it.reason) }
    }

    AndroidView(
        factory = { ctx ->
            BackKeyFrameLayout(ctx, currentIsOpen, closeOnBack).also { container ->
                activity?.let { viewModel.controller.attach(it, container, programId) }
            }
        },
        modifier = modifier
            .focusRequester(focusRequester)
            .onKeyEvent { event ->
                if (!currentIsOpen.value) return@onKeyEvent false
                val key = event.nativeKeyEvent
                if (key.keyCode != KeyEvent.KEYCODE_BACK) {
                    viewModel.controller.dispatchKeyEvent(key)
                } else if (key.action == KeyEvent.ACTION_UP) {
                    // On release: closed on the press, the release would go on to leave the player.
                    closeOnBack.value()
                }
                true
            }
            .focusable(isOpen),
    )
}
