/*
 * Renders the read-only parts of a phone login field for a TV screen: a focusable country button
 * showing a flag and dial code, and a box showing the typed digits. The button keeps its own focus
 * flag and only reports clicks through onClick, so the caller owns opening the picker. The number
 * box holds no state; the caller passes the raw digits and an error flag on every recomposition.
 * Sizes go through fhdPxToDp and fhdSpToSp so the design's pixel values scale.
 */
package com.ralvonex.ballylive.feature.presentation.login.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.ralvonex.ballylive.feature.domain.model.Country
import com.ralvonex.ballylive.feature.presentation.login.LoginDesign
import com.ralvonex.ballylive.feature.presentation.login.countryCodeToFlagEmoji
import com.ralvonex.ballylive.feature.presentation.login.formatPhoneWithDashes
import com.ralvonex.ballylive.ui.theme.Variables
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.dpadClickable
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/** Gray background for country selector when not focused. */
private val CountrySelectorLightGrayBg = Color(0xFF3D4045)
/** Border for country selector when not focused (rgba(255,255,255,0.2)). */
private val CountrySelectorDarkBorder = Color.White.copy(alpha = 0.2f)

/**
 * Country selector button (flag + dial code).
 * Left side of the phone input; opens country picker on click.
 * Gray bg, dark border when not focused; translucent white bg, white border when focused.
 */
@Composable
fun CountrySelectorButton(
    country: Country?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Set by onFocusChanged below; each change recomposes the button so the background and border
    // colors follow D-pad focus.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(Variables.Borders.radius8)
    // Focused colors need both enabled and focus, so a disabled button keeps the unfocused gray
    // look even while it holds focus.
    val backgroundColor = if (enabled && isFocused) Color.White.copy(alpha = 0.16f) else CountrySelectorLightGrayBg
    val borderColor = if (enabled && isFocused) Color.White else CountrySelectorDarkBorder
    // A null country or null code falls back to a fixed glyph, and a null dialCode shows "+1", so
    // the button always has both texts.
    val flagEmoji = country?.code?.let { countryCodeToFlagEmoji(it) } ?: "\uD83C\uDF0D"
    val dialCode = country?.dialCode ?: "+1"

    // onFocusChanged sits before focusable so it sees that focus target's state, and background
    // and border come before padding so they also cover the padded area.
    Row(
        modifier = modifier
            .background(backgroundColor, shape)
            .border(Variables.Borders.weight1, borderColor, shape)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable(enabled)
            .dpadClickable {
                // The click is ignored while disabled, so onClick only runs when the button is
                // enabled.
                if (enabled) {
                    onClick()
                }
            }
            .padding(horizontal = fhdPxToDp(20f), vertical = fhdPxToDp(8f)),
        horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(8f)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Flag emoji from country code
        Box(
            modifier = Modifier
                .size(fhdPxToDp(26f))
                .clip(CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The 26px box is clipped to a circle, so any part of the glyph that extends past it
            // is trimmed to a round badge.
            Text(
                text = flagEmoji,
                fontSize = fhdSpToSp(20f),
            )
        }
        Text(
            text = dialCode,
            color = Color.White,
            fontSize = fhdSpToSp(22f),
            fontWeight = FontWeight.SemiBold,
            fontFamily = ringsideNarrowFontFamily,
        )
    }
}

/**
 * Phone display box showing the formatted phone number as the user types.
 * The number is formatted with dashes.
 */
@Composable
fun PhoneDisplayBox(
    value: String,
    hasError: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(Variables.Borders.radius8)
    // Formatting runs on every recomposition from the raw digits; the caller keeps the unformatted
    // value.
    val displayValue = formatPhoneWithDashes(value)
    // An error shows only as a red border; the text colors stay the same.
    val borderColor = if (hasError) ballyRed else Color.White.copy(alpha = 0.28f)

    Box(
        modifier = modifier
            .background(LoginDesign.inputBg, shape)
            .border(Variables.Borders.weight1, borderColor, shape)
            .padding(horizontal = fhdPxToDp(20f)),
        contentAlignment = Alignment.CenterStart,
    ) {
        // With no digits typed, the placeholder is shown and no cursor bar is drawn.
        if (value.isEmpty()) {
            // Placeholder text
            Text(
                text = "Phone Number",
                color = Color.White.copy(alpha = 0.32f),
                fontSize = fhdSpToSp(22f),
                fontFamily = ringsideNarrowFontFamily,
            )
        } else {
            // The cursor is a static 2dp bar always placed right after the last formatted
            // character; it does not blink or move inside the text.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Formatted phone number in white
                Text(
                    text = displayValue,
                    color = Color.White,
                    fontSize = fhdSpToSp(24f),
                    fontWeight = FontWeight.Medium,
                    fontFamily = ringsideNarrowFontFamily,
                )
                // Cursor line
                Box(
                    modifier = Modifier
                        .padding(start = 3.dp)
                        .size(width = 2.dp, height = fhdPxToDp(26f))
                        .background(Color.White)
                )
            }
        }
    }
}
