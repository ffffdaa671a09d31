package com.ralvonex.ballylive.feature.presentation.ixlelor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ralvonex.ballylive.feature.ixlelor.IxleLorState
import com.ralvonex.ballylive.ui.util.findActivity
import com.valsafen.android.api.player.Player

/**
 * Hosts the IxleLor overlay over the player: attaches the controller to a container view, binds
 * the player for time sync, and opens the stats overlay while [isOpen]. Back and the overlay's own
 * close event call [onRequestClose]; a failed session calls [onLoadError].
 */
@Composable
fun IxleLorModal(
    isOpen: Boolean,
    onRequestClose: () -> Unit,
    modifier: Modifier,
    onLoadError: () -> Unit,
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
            viewModel.controller.requestFocus()
        }
    }
    LaunchedEffect(state) {
        if (state is IxleLorState.Error) onLoadError()
    }

    AndroidView(
        factory = { ctx ->
            BackKeyFrameLayout(ctx, currentIsOpen, currentOnRequestClose).also { container ->
                activity?.let { viewModel.controller.attach(it, container, programId) }
            }
        },
        modifier = modifier,
    )
}
