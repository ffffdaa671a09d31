/*
 * Shows a full-screen prompt that tells the user to update and offers one action, which calls
 * openProductionAppStore with the current context. The screen stacks three layers: a cropped
 * background illustration, a scrim over it, and a centered fixed-size card with a title, a message
 * and a single focusable button. Focus is put on that button when the screen is first composed and
 * again each time the exit dialog closes. Its focus properties cancel all four D-pad directions,
 * so focus stays on it. Back presses set showExitDialog, which shows ExitAppDialog; exiting
 * finishes the hosting activity and cancelling clears the flag.
 */
package com.ralvonex.ballylive.feature.presentation.forceupdate

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.shell.ExitAppDialog
import com.ralvonex.ballylive.ui.theme.Dimensions
import com.ralvonex.ballylive.ui.theme.bslRobotoFlexFamily
import com.ralvonex.ballylive.ui.theme.forceUpdateButtonBackground
import com.ralvonex.ballylive.ui.theme.forceUpdateButtonBorderColor
import com.ralvonex.ballylive.ui.theme.forceUpdateButtonShadowColor
import com.ralvonex.ballylive.ui.theme.forceUpdateButtonTextColor
import com.ralvonex.ballylive.ui.theme.forceUpdateBorderColor
import com.ralvonex.ballylive.ui.theme.forceUpdateMessageColor
import com.ralvonex.ballylive.ui.theme.forceUpdateScrimColor
import com.ralvonex.ballylive.ui.theme.forceUpdateSurfaceColor
import com.ralvonex.ballylive.ui.theme.forceUpdateTitleColor
import com.ralvonex.ballylive.ui.util.dpadClickable
import com.ralvonex.ballylive.ui.util.findActivity

@Composable
fun ForceUpdateScreen(
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The requester is remembered so that the button and both focus effects below use the same
    // instance. A new instance on each recomposition would not be the one attached to the button.
    val ctaFocusRequester = remember { FocusRequester() }
    // This one flag decides whether ExitAppDialog is shown and is also the key for the
    // focus-restoring effect below.
    var showExitDialog by remember { mutableStateOf(false) }
    // The font families are remembered so each is built once. Their weights (500, 400, 600) match
    // the FontWeight values used in the matching TextStyles below.
    val titleFont = remember { bslRobotoFlexFamily(weight = 500, optSize = 36f) }
    val bodyFont = remember { bslRobotoFlexFamily(weight = 400, optSize = 30f) }
    val ctaFont = remember { bslRobotoFlexFamily(weight = 600, optSize = 27f) }

    // This runs once, when the screen enters composition. The keyed effect below also starts with
    // false, so on the first frame focus is requested twice.
    LaunchedEffect(Unit) {
        ctaFocusRequester.requestFocus()
    }

    // This effect restarts whenever the flag changes. When the flag returns to false after Cancel,
    // focus goes back to the button, so the D-pad has a target again.
    LaunchedEffect(showExitDialog) {
        if (!showExitDialog) {
            ctaFocusRequester.requestFocus()
        }
    }

    // Back press asks for confirmation to exit instead of leaving the screen.
    BackHandler { showExitDialog = true }

    // The children draw in declaration order: illustration, scrim, card, and the exit dialog last,
    // which keeps the dialog on top.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(id = R.drawable.signin_illustration),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // This is an empty full-size box whose only job is to paint the scrim colour over the
        // illustration, dimming it behind the card.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(forceUpdateScrimColor),
        )

        // The card's width and height come from Dimensions rather than from its content. Padding
        // is applied last in the chain, so the text and button sit inside both the border and the
        // fill. Both use the same corner radius, so their outlines match.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .size(width = Dimensions.ForceUpdate.dialogWidth, height = Dimensions.ForceUpdate.dialogHeight)
                .border(
                    width = Dimensions.ForceUpdate.borderWidth,
                    color = forceUpdateBorderColor,
                    shape = RoundedCornerShape(Dimensions.ForceUpdate.cornerRadius),
                )
                .background(
                    color = forceUpdateSurfaceColor,
                    shape = RoundedCornerShape(Dimensions.ForceUpdate.cornerRadius),
                )
                .padding(Dimensions.ForceUpdate.dialogPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Setting fontWeight to 500 here repeats the weight that titleFont was built with, so
            // the style and the family agree.
            Text(
                text = stringResource(R.string.force_update_title),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = forceUpdateTitleColor,
                    fontSize = Dimensions.ForceUpdate.titleTextSize,
                    fontWeight = FontWeight(500),
                    fontFamily = titleFont,
                    textAlign = TextAlign.Center,
                    lineHeight = Dimensions.ForceUpdate.titleLineHeight,
                ),
            )

            // This is a fixed vertical gap. Because the column is centered vertically, the whole
            // title, message and button group stays centered within the card's fixed height.
            Spacer(modifier = Modifier.height(Dimensions.ForceUpdate.titleMessageGap))

            Text(
                text = stringResource(R.string.force_update_message),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = forceUpdateMessageColor,
                    fontSize = Dimensions.ForceUpdate.messageTextSize,
                    fontWeight = FontWeight(400),
                    fontFamily = bodyFont,
                    textAlign = TextAlign.Center,
                    lineHeight = Dimensions.ForceUpdate.messageLineHeight,
                ),
            )

            Spacer(modifier = Modifier.height(Dimensions.ForceUpdate.messageButtonGap))

            // One shape is shared by the shadow, border and background, so all three outlines line
            // up exactly.
            val buttonShape = RoundedCornerShape(Dimensions.ForceUpdate.buttonCornerRadius)
            // The focusRequester sits at the end of this chain. The Box below then appends
            // focusable, so the requester resolves to that focus node, and requestFocus lands on
            // the button.
            val ctaModifier = Modifier
                .width(Dimensions.ForceUpdate.buttonWidth)
                .height(Dimensions.ForceUpdate.buttonHeight)
                .shadow(
                    elevation = Dimensions.ForceUpdate.buttonShadowElevation,
                    shape = buttonShape,
                    ambientColor = forceUpdateButtonShadowColor,
                    spotColor = forceUpdateButtonShadowColor,
                )
                .border(
                    width = Dimensions.ForceUpdate.buttonBorderWidth,
                    color = forceUpdateButtonBorderColor,
                    shape = buttonShape,
                )
                .background(
                    color = forceUpdateButtonBackground,
                    shape = buttonShape,
                )
                .focusRequester(ctaFocusRequester)

            // The focus properties come before focusable so they apply to that node. With Cancel
            // in every direction, D-pad moves never take focus off the button. dpadClickable is
            // the only path to the store action.
            Box(
                modifier = ctaModifier
                    .focusProperties {
                        up = FocusRequester.Cancel
                        down = FocusRequester.Cancel
                        left = FocusRequester.Cancel
                        right = FocusRequester.Cancel
                    }
                    .focusable()
                    .dpadClickable { openProductionAppStore(context) },
                contentAlignment = Alignment.Center,
            ) {
                // The label is centered by the Box's content alignment. Its letter spacing and
                // weight 600 come from the same values used to build ctaFont.
                Text(
                    text = stringResource(R.string.force_update_cta),
                    style = TextStyle(
                        color = forceUpdateButtonTextColor,
                        fontSize = Dimensions.ForceUpdate.buttonTextSize,
                        fontWeight = FontWeight(600),
                        fontFamily = ctaFont,
                        letterSpacing = Dimensions.ForceUpdate.buttonLetterSpacing,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        }

        // The dialog is composed last inside the outer Box, so it draws over the card. Because
        // findActivity is called with a safe call, nothing happens if no activity is found.
        if (showExitDialog) {
            ExitAppDialog(
                onExit = {
                    context.findActivity()?.finish()
                },
                onCancel = {
                    showExitDialog = false
                },
            )
        }
    }
}
