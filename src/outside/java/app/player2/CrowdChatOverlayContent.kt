/*
 * Passes player view-model state and callbacks to CrowdChatOverlay when called inside an
 * AnimatedVisibility block. Each call reads the three MutableState values, so a change to any of
 * them recomposes the overlay. The callbacks are remembered so they keep the same identity across
 * recompositions.
 */
package app.player2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import app.crowdchat.CrowdChatOverlay
import app.ui.scaledDp

/**
 * Crowd-chat overlay content shown inside `AnimatedVisibility`.
 */
class CrowdChatOverlayContent(
    val viewModel: PlayerViewModel,
    val onDismiss: () -> Unit,
    val controller: Cast,
    val chatState: MutableState<ChatState>,
    val qrState: MutableState<QrState>,
    val isVisible: MutableState<Boolean>,
    val overlayState: MutableState<*>,
    val primaryState: X.Z_2,
    val secondaryState: X.Z_2,
    val focusRequester: FocusRequester,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val chat = chatState.value
        val qr = qrState.value
        val visible = isVisible.value
        // These are keyed on viewModel, so the bound method references stay the same object and
        // are rebuilt only when the view model instance changes.
        val onLikeToggle = remember(viewModel) {
            viewModel::onCrowdChatLikeToggle
        }
        val onQrCodeViewed = remember(viewModel) {
            viewModel::trackCrowdChatQrCodeViewed
        }

        val modifier = Modifier.padding(
            top = scaledDp(122f),
            end = scaledDp(27f),
        )
        // onOverlayAction is rebuilt only when onDismiss changes. onFocusAction has no key, so it
        // is built once for the composition even if focusRequester or the states change.
        // onControllerAction follows controller. The trailing integers are passed through as
        // given.
        val onOverlayAction = remember(onDismiss) {
            OverlayStateAction(onDismiss, overlayState, primaryState, secondaryState, 0)
        }
        val onFocusAction = remember {
            OverlayFocusAction(focusRequester, overlayState, primaryState, 2)
        }
        val onControllerAction = remember(controller) {
            ControllerAction(controller, 1)
        }
        CrowdChatOverlay(
            modifier,
            chat,
            qr,
            visible,
            onLikeToggle,
            onOverlayAction,
            onQrCodeViewed,
            onFocusAction,
            onControllerAction,
        )
    }
}
