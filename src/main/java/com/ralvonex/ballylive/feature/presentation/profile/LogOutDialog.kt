/*
 * Shows a full-screen log-out confirmation for remote-driven navigation, with a title, a message
 * and two stacked buttons sized and colored from the exit-app dialog theme values. Confirm calls
 * onConfirm, while the Cancel button, the Back key and any dismiss request all call onCancel. The
 * dialog never hides itself, so the caller must stop composing it when either callback fires. On
 * entry, focus lands on Confirm, and the two buttons link only to each other, so focus cannot move
 * out of the panel.
 */
package com.ralvonex.ballylive.feature.presentation.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.common.DialogActionButton
import com.ralvonex.ballylive.ui.theme.Dimensions
import com.ralvonex.ballylive.ui.theme.exitAppDialogBorderColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogMessageColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogSurfaceColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogTitleColor
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdSpToSp

@Composable
fun LogOutDialog(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Route system Back to onCancel while the dialog is shown.
    BackHandler { onCancel() }

    // dismissOnBackPress is false so the platform does not dismiss on Back by itself. Back is
    // instead caught by the key handler on the Box below. usePlatformDefaultWidth is false so the
    // content can fill the whole window.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Both requesters are remembered so they survive recomposition. Each one is shared: it is
        // one button's own focusRequester and the other button's left or right target.
        val confirmFocusRequester = remember { FocusRequester() }
        val cancelFocusRequester = remember { FocusRequester() }

        // Unit as the key makes this run once, when the content first enters composition. Effects
        // start after composition is applied, so the Confirm button has already attached its
        // requester by then.
        LaunchedEffect(Unit) {
            confirmFocusRequester.requestFocus()
        }

        // The Box covers the full dialog window and dims it with a 20% black scrim. It also
        // intercepts keys in the preview pass, before the focused button sees them.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.2f))
                .onPreviewKeyEvent { event ->
                    if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                        // Only KeyDown of Back is handled, so the matching KeyUp passes through
                        // untouched. This keeps onCancel to one call per press.
                        onCancel()
                        // Returning true consumes the event so no button or later handler also
                        // reacts to Back.
                        true
                    } else false
                }
        ) {
            // The panel has a fixed width and height from the theme and is centered in the scrim.
            // Its content is centered both ways within the padding.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(
                        width = Dimensions.ExitAppDialog.dialogWidth,
                        height = Dimensions.ExitAppDialog.dialogHeight
                    )
                    .border(
                        width = Dimensions.ExitAppDialog.borderWidth,
                        color = exitAppDialogBorderColor,
                        shape = RoundedCornerShape(Dimensions.ExitAppDialog.cornerRadius)
                    )
                    .background(
                        color = exitAppDialogSurfaceColor,
                        shape = RoundedCornerShape(Dimensions.ExitAppDialog.cornerRadius)
                    )
                    .padding(Dimensions.ExitAppDialog.dialogPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.log_out_dialog_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = exitAppDialogTitleColor,
                    fontSize = Dimensions.ExitAppDialog.titleTextSize,
                    fontWeight = FontWeight.Medium,
                    fontFamily = ringsideNarrowFontFamily,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(Dimensions.ExitAppDialog.titleMessageGap))

                // The message size is computed inline from 21f through fhdSpToSp rather than taken
                // from a Dimensions entry like the title size.
                Text(
                    text = stringResource(R.string.log_out_dialog_message),
                    modifier = Modifier.fillMaxWidth(),
                    color = exitAppDialogMessageColor,
                    fontSize = 21f.fhdSpToSp(),
                    fontWeight = FontWeight.Normal,
                    fontFamily = ringsideNarrowFontFamily,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(Dimensions.ExitAppDialog.messageButtonsGap))

                // From Confirm, only rightward navigation moves focus, to Cancel. Left, up and
                // down are cancelled, so pressing them leaves focus where it is.
                DialogActionButton(
                    label = stringResource(R.string.log_out_dialog_confirm_button),
                    onClick = onConfirm,
                    modifier = Modifier.width(Dimensions.ExitAppDialog.buttonWidth),
                    focusRequester = confirmFocusRequester,
                    leftTarget = FocusRequester.Cancel,
                    rightTarget = cancelFocusRequester,
                    upTarget = FocusRequester.Cancel,
                    downTarget = FocusRequester.Cancel
                )

                Spacer(modifier = Modifier.height(Dimensions.ExitAppDialog.buttonGap))

                // Cancel reuses onCancel, the same path as Back and dismiss. Its only exit is
                // leftward back to Confirm.
                DialogActionButton(
                    label = stringResource(R.string.log_out_dialog_cancel_button),
                    onClick = onCancel,
                    modifier = Modifier.width(Dimensions.ExitAppDialog.buttonWidth),
                    focusRequester = cancelFocusRequester,
                    leftTarget = confirmFocusRequester,
                    rightTarget = FocusRequester.Cancel,
                    upTarget = FocusRequester.Cancel,
                    downTarget = FocusRequester.Cancel
                )
            }
        }
    }
}
