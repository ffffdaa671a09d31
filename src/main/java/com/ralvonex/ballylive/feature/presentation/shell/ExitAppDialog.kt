/*
 * Shows a modal exit confirmation as a full-screen Compose dialog: a dimmed backdrop with a
 * centred panel that holds a title, a message and two stacked buttons, Exit above Cancel. Back
 * goes to onCancel through the activity-level BackHandler and through a preview key handler on the
 * backdrop, and any dismissal the dialog still allows also goes to onCancel. A launched effect
 * puts focus on Exit first. Two FocusRequesters link the buttons to each other vertically, and
 * every other direction gets FocusRequester.Cancel. The caller decides what onExit and onCancel
 * actually do.
 */
package com.ralvonex.ballylive.feature.presentation.shell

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
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.common.DialogActionButton
import com.ralvonex.ballylive.ui.theme.exitAppDialogBorderColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogMessageColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogSurfaceColor
import com.ralvonex.ballylive.ui.theme.exitAppDialogTitleColor
import com.ralvonex.ballylive.ui.theme.Dimensions
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily

/**
 * Exit app confirmation shown in a full-screen dialog window; Back cancels.
 */
@Composable
fun ExitAppDialog(
    onExit: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Turns a Back press that reaches the activity's dispatcher into a cancel, so it does not fall
    // through to the app's normal back handling.
    BackHandler(enabled = true) { onCancel() }

    // dismissOnBackPress is off, so the dialog does not close itself on Back, and Back still runs
    // onCancel through the key handler below. usePlatformDefaultWidth is off so the content can
    // fill the whole window and the dim backdrop covers the screen.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Both requesters are remembered so they survive recomposition. Each one is attached to
        // one button and also names that button as the other button's vertical neighbour.
        val exitFocus = remember { FocusRequester() }
        val cancelFocus = remember { FocusRequester() }

        // Keyed on Unit, so it runs once when the dialog content first composes and places initial
        // focus on Exit rather than Cancel.
        LaunchedEffect(Unit) { exitFocus.requestFocus() }

        // The preview handler sits on the parent, so it sees key events before the focused button
        // does. That lets it intercept Back whichever button has focus.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.20f))
                .onPreviewKeyEvent { keyEvent ->
                    if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Back) {
                        // The handler only acts on KeyDown, so a single press calls onCancel once
                        // instead of also firing on the matching KeyUp.
                        onCancel()
                        true
                    } else {
                        // Returning false leaves every other key, including the D-pad and select,
                        // for the buttons to handle.
                        false
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The panel has a fixed size and centres itself with align even though the Box aligns
            // its content TopStart. Padding comes after border and background, so those cover the
            // full panel and only the text and buttons are inset.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(
                        width = Dimensions.ExitAppDialog.dialogWidth,
                        height = Dimensions.ExitAppDialog.dialogHeight,
                    )
                    .border(
                        width = Dimensions.ExitAppDialog.borderWidth,
                        color = exitAppDialogBorderColor,
                        shape = RoundedCornerShape(Dimensions.ExitAppDialog.cornerRadius),
                    )
                    .background(
                        color = exitAppDialogSurfaceColor,
                        shape = RoundedCornerShape(Dimensions.ExitAppDialog.cornerRadius),
                    )
                    .padding(Dimensions.ExitAppDialog.dialogPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.exit_app_dialog_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = exitAppDialogTitleColor,
                    fontSize = Dimensions.ExitAppDialog.titleTextSize,
                    fontWeight = FontWeight.Medium,
                    fontFamily = ringsideNarrowFontFamily,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(Dimensions.ExitAppDialog.titleMessageGap))
                Text(
                    text = stringResource(R.string.exit_app_dialog_message),
                    modifier = Modifier.fillMaxWidth(),
                    color = exitAppDialogMessageColor,
                    fontSize = Dimensions.ExitAppDialog.messageTextSize,
                    fontWeight = FontWeight.Normal,
                    fontFamily = ringsideNarrowFontFamily,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(Dimensions.ExitAppDialog.messageButtonsGap))
                // From Exit, moving down targets Cancel. Up, left and right are given
                // FocusRequester.Cancel.
                DialogActionButton(
                    label = stringResource(R.string.exit_app_dialog_exit_button),
                    onClick = onExit,
                    modifier = Modifier.width(Dimensions.ExitAppDialog.buttonWidth),
                    focusRequester = exitFocus,
                    upTarget = FocusRequester.Cancel,
                    downTarget = cancelFocus,
                    leftTarget = FocusRequester.Cancel,
                    rightTarget = FocusRequester.Cancel,
                )
                Spacer(modifier = Modifier.height(Dimensions.ExitAppDialog.buttonGap))
                // From Cancel, moving up returns to Exit, and the other three directions get
                // FocusRequester.Cancel. Its onClick is the same onCancel that Back triggers.
                DialogActionButton(
                    label = stringResource(R.string.exit_app_dialog_cancel_button),
                    onClick = onCancel,
                    modifier = Modifier.width(Dimensions.ExitAppDialog.buttonWidth),
                    focusRequester = cancelFocus,
                    upTarget = exitFocus,
                    downTarget = FocusRequester.Cancel,
                    leftTarget = FocusRequester.Cancel,
                    rightTarget = FocusRequester.Cancel,
                )
            }
        }
    }
}
