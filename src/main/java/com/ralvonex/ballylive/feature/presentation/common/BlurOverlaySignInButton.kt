/*
 * Draws a fixed-size sign-in pill: a near-opaque light rounded background holding a dark-tinted
 * profile icon, a small gap and a "Sign In" label, all centered in one row. Every size is written
 * as a full-HD pixel value and passed through fhdPxToDp or fhdSpToSp. It takes no parameters and
 * sets no click or focus handling.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * The 0.97 alpha leaves the pill very slightly see-through over whatever is drawn beneath it.
 */
private val SignInButtonBg = Color(0xFFF1F1F1).copy(alpha = 0.97f)
/**
 * The icon tint and the label both use this color, so they render in the same dark tone.
 */
private val SignInButtonContentColor = Color(0xFF0D0D0D)

/**
 * The "sign in" pill shown on the blur overlay.
 */
@Composable
fun BlurOverlaySignInButton() {
    // With 24 of horizontal padding on each side, the 538-wide box leaves 490 for icon, spacer and
    // text, and 4 of vertical padding leaves 56 of height for the 32 icon.
    val buttonHeight = fhdPxToDp(64f)
    val buttonWidth = fhdPxToDp(538f)
    val buttonCorner = fhdPxToDp(12f)
    val buttonHorizontalPadding = fhdPxToDp(24f)
    val buttonVerticalPadding = fhdPxToDp(4f)
    val iconSize = fhdPxToDp(32f)

    // Background comes before padding in the modifier chain, so the color fills the whole box and
    // the padding only insets the content.
    Row(
        modifier = Modifier
            .width(buttonWidth)
            .height(buttonHeight)
            .background(
                color = SignInButtonBg,
                shape = RoundedCornerShape(buttonCorner),
            )
            .padding(horizontal = buttonHorizontalPadding, vertical = buttonVerticalPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_sign_in_profile),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            colorFilter = ColorFilter.tint(SignInButtonContentColor),
        )

        Spacer(modifier = Modifier.width(fhdPxToDp(8f)))

        // maxLines = 1 keeps the label on a single line inside the 490-wide content area.
        Text(
            text = "Sign In",
            color = SignInButtonContentColor,
            fontSize = fhdSpToSp(27f),
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily,
            maxLines = 1,
        )
    }
}
