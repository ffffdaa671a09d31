package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/** Background of the focused CTA button. */
private val CtaFocusedBg = Color(0xF7F1F1F1)

/** Background of the unfocused CTA button. */
private val CtaUnfocusedBg = Color(0x9E0D0D0D)

/** Border of the unfocused CTA button. */
private val CtaUnfocusedBorder = Color(0x21F1F1F1)

/** Content color of the focused CTA button. */
private val CtaContentColorFocused = Color(0xFF0D0D0D)

/** Content color of the unfocused CTA button. */
private val CtaContentColorUnfocused = Color(0xDEF1F1F1)

/** Sign-in rationale text colour. */
private val SignInRationaleColor = Color(0xB5F1F1F1)

// ---------------------------------------------------------------------------
// Bottom section (rationale + CTA)
// ---------------------------------------------------------------------------

@Composable
private fun CrowdChatBottomSection(
    isLoggedIn: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    // Sizes are given in FHD pixels and converted to dp, so the layout scales with the screen.
    val horizontalPadding = 30f.fhdPxToDp()
    val bottomPadding = 30f.fhdPxToDp()
    // Vary the top padding between logged-in and logged-out states.
    val topPadding = if (isLoggedIn) 12f.fhdPxToDp() else 27f.fhdPxToDp()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .padding(top = topPadding, bottom = bottomPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The rationale appears only when logged out, which is also why the top padding is larger
        // then (27 vs 12 FHD px).
        if (!isLoggedIn) {
            Text(
                text = stringResource(R.string.crowd_chat_sign_in_rationale),
                modifier = Modifier.fillMaxWidth(),
                color = SignInRationaleColor,
                fontSize = 24f.fhdSpToSp(),
                fontWeight = FontWeight.Normal,
                fontFamily = robotoFlex,
                textAlign = TextAlign.Center,
                lineHeight = 30f.fhdSpToSp(),
            )
            // This gap separates the rationale from the button and exists only when the rationale
            // is shown.
            Spacer(modifier = Modifier.height(40f.fhdPxToDp()))
        }

        // Label and icon both follow isLoggedIn: signed-in users get the connect-app text with the
        // QR icon, others the sign-in text with the logout icon.
        CrowdChatCtaButton(
            text = stringResource(
                if (isLoggedIn) R.string.crowd_chat_connect_app_button
                else R.string.crowd_chat_sign_in_button,
            ),
            iconRes = if (isLoggedIn) R.drawable.ic_qr_code else R.drawable.ic_logout,
            isFocused = isFocused,
        )
    }
}

@Composable
private fun CrowdChatCtaButton(
    text: String,
    iconRes: Int,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    // One shape is shared by the background and the border so the outline follows the same rounded
    // corners.
    val shape = RoundedCornerShape(8f.fhdPxToDp())
    val buttonBg = if (isFocused) CtaFocusedBg else CtaUnfocusedBg
    val contentColor = if (isFocused) CtaContentColorFocused else CtaContentColorUnfocused

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44f.fhdPxToDp())
            .background(buttonBg, shape)
            .then(
                if (!isFocused) {
                    // Only the unfocused button gets a border, drawn over the fill in the same
                    // shape; the focused state relies on its near-opaque background alone.
                    Modifier.border(1f.fhdPxToDp(), CtaUnfocusedBorder, shape)
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the text beside it labels the button.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24f.fhdPxToDp()),
            tint = contentColor,
        )
        Spacer(modifier = Modifier.width(12f.fhdPxToDp()))
        // This repeats the contentColor choice so the label matches the icon tint; change both
        // together.
        Text(
            text = text,
            color = if (isFocused) CtaContentColorFocused else CtaContentColorUnfocused,
            fontSize = 21f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = robotoFlex,
            letterSpacing = 0.21f.fhdSpToSp(),
            lineHeight = 21f.fhdSpToSp(),
        )
    }
}
