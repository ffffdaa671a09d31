/*
 * Draws two pill-shaped TV buttons, one with a fixed sign-in label and one showing a coin balance,
 * and both hand off to one private composable for drawing and focus handling. The two public
 * functions only choose the label text. They pass the modifier, focus requesters and click
 * callback through unchanged. The private composable keeps a remembered focus flag that
 * onFocusChanged updates, and on each recomposition that flag picks the background, border, text
 * colour, font weight and coin icon. Each directional focus target is applied only when it is
 * non-null.
 */
package com.ralvonex.ballylive.ui.theme.variables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.dpadClickable

import java.text.NumberFormat

// Shared CoinButton colors
private val ButtonBackgroundColor = Color(0xFF0D0D0D)
/**
 * Used only for the border, which is drawn only while the button is unfocused.
 */
private val ButtonBorderColor = Color(0xFFF1F1F1)
private val ButtonTextColor = Color(0xFFF1F1F1)
/**
 * The base colours are opaque, and these alphas are applied with copy where the colours are used.
 * For example, the background becomes the near-black colour at 62% opacity.
 */
private val ButtonBackgroundAlpha = 0.62f
private val ButtonBorderAlpha = 0.13f
private val ButtonTextAlpha = 0.87f

/**
 * Sign In to Earn button.
 * Format: 🪙 "Sign In to Earn" - consistent with CoinBalanceButton styling.
 */
@Composable
fun SignInToEarnButton(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    leftFocusRequester: FocusRequester? = null,
    rightFocusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester? = null,
    onClick: () -> Unit
) {
    // The label here is a fixed string, and onClick has no default, so a caller must supply one.
    CoinButton(
        text = "Sign In to Earn",
        focusRequester = focusRequester,
        downFocusRequester = downFocusRequester,
        leftFocusRequester = leftFocusRequester,
        rightFocusRequester = rightFocusRequester,
        upFocusRequester = upFocusRequester,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * Coin balance button.
 * Shows coin icon + balance text.
 *
 * @param balance Current coin balance, null shows "—", hasError shows "—"
 * @param hasError True if there was an error fetching the balance
 */
@Composable
fun CoinBalanceButton(
    balance: Int?,
    hasError: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    leftFocusRequester: FocusRequester? = null,
    rightFocusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester? = null,
    onClick: () -> Unit = {}
) {
    // A null balance or an error falls through to the dash.
    val displayText = when {
        // When hasError is true, the dash is shown even if a balance is present. The grouping
        // follows the default locale, so 1234 shows as "1,234" under US English and "1.234" under
        // German.
        balance != null && !hasError -> NumberFormat.getIntegerInstance().format(balance)
        else -> "—"  // Show dash when error or loading
    }

    // Every argument is forwarded unchanged. Only the label differs from the sign-in button.
    CoinButton(
        text = displayText,
        focusRequester = focusRequester,
        downFocusRequester = downFocusRequester,
        leftFocusRequester = leftFocusRequester,
        rightFocusRequester = rightFocusRequester,
        upFocusRequester = upFocusRequester,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * Common coin button styling.
 * Used by both SignInToEarnButton and CoinBalanceButton.
 * Switches the coin icon to its focused variant based on focus state.
 */
@Composable
private fun CoinButton(
    text: String,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    leftFocusRequester: FocusRequester? = null,
    rightFocusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester? = null,
    onClick: () -> Unit
) {

    // The flag starts false, so the first frame uses the unfocused style until onFocusChanged
    // reports focus. Each call site keeps its own flag.
    var isFocused by remember { mutableStateOf(false) }
    // The 50 is a percentage of the shorter side, which gives fully rounded ends at any button
    // size.
    val pillShape = RoundedCornerShape(50)  // Full pill radius

    // Focus state: inverted colors (white bg, black text) + extrabold
    val backgroundColor = if (isFocused) Color.White else ButtonBackgroundColor.copy(alpha = ButtonBackgroundAlpha)
    val textColor = if (isFocused) Color.Black else ButtonTextColor.copy(alpha = ButtonTextAlpha)
    val fontWeight = if (isFocused) FontWeight.ExtraBold else FontWeight.SemiBold

    // The background and border come before the padding, so the pill also covers the padded area.
    // The focusRequester, focusProperties and onFocusChanged come before focusable so that they
    // act on this button's focus node.
    val baseModifier = modifier
        .background(backgroundColor, pillShape)
        .then(
            if (!isFocused) Modifier.border(0.5.dp, ButtonBorderColor.copy(alpha = ButtonBorderAlpha), pillShape)
            else Modifier
        )
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .focusProperties {
            // A null requester leaves that direction at the default focus search, not blocked.
            if (downFocusRequester != null) this.down = downFocusRequester
            if (upFocusRequester != null) this.up = upFocusRequester
            if (leftFocusRequester != null) this.left = leftFocusRequester
            if (rightFocusRequester != null) this.right = rightFocusRequester
        }
        .onFocusChanged { isFocused = it.isFocused }
        .focusable()
        .dpadClickable(onClick)
        .padding(horizontal = 6.dp, vertical = 4.dp)

    // The spacing puts 6dp between the icon and the label, on top of the 6dp horizontal padding
    // from the modifier.
    Row(
        modifier = baseModifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Coin icon - focused variant when focused
        Image(
            painter = painterResource(
                if (isFocused) R.drawable.ic_coin_reward_focused else R.drawable.ic_coin_reward
            ),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        // The 3dp end padding adds to the 6dp horizontal padding. The label therefore sits 9dp
        // from the right edge, while the icon sits 6dp from the left.
        Text(
            text = text,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = fontWeight,
            fontFamily = ringsideNarrowFontFamily,
            modifier = Modifier.padding(end = 3.dp)
        )
    }
}
