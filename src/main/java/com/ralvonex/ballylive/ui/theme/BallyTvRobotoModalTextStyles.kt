/*
 * Gathers the Roboto Flex text styles for the favorites and rewards modals into one object. Each
 * style is a @Composable getter that builds a new TextStyle on every read, so it can only be read
 * during composition and nothing is cached. Every font size, line height and nonzero letter
 * spacing is a design value passed through fhdSpToSp, so they all scale by the same rule.
 */
package com.ralvonex.ballylive.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/** Roboto text styles for favorites and rewards modal surfaces. */
object BallyTvRobotoModalTextStyles {
    /**
     * A 30 line height over the 24 size gives a 1.25 ratio, and letter spacing 0.24 is 1% of the
     * size.
     */
    val favoritesPlayersHeader: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.Medium,
                fontSize = fhdSpToSp(24f),
                lineHeight = fhdSpToSp(30f),
                letterSpacing = fhdSpToSp(0.24f),
            )

    /**
     * Line height equals the font size, so names set with no extra leading; zero spacing is given
     * directly as 0.sp and needs no scaling.
     */
    val favoritesPlayerName: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.SemiBold,
                fontSize = fhdSpToSp(24f),
                lineHeight = fhdSpToSp(24f),
                letterSpacing = 0.sp,
            )

    val favoritesPlayerDetails: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.Normal,
                fontSize = fhdSpToSp(21f),
                lineHeight = fhdSpToSp(24f),
                letterSpacing = fhdSpToSp(0.21f),
            )

    /**
     * Letter spacing 0.36 at size 18 is 2% of the size, wider than the 1% used by the other spaced
     * styles.
     */
    val followAllButtonLabel: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.SemiBold,
                fontSize = fhdSpToSp(18f),
                lineHeight = fhdSpToSp(18f),
                letterSpacing = fhdSpToSp(0.36f),
            )

    /**
     * Same metrics as favoritesPlayersHeader, but Normal weight and centered.
     */
    val favoritesNotLoggedInRationale: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.Normal,
                fontSize = fhdSpToSp(24f),
                lineHeight = fhdSpToSp(30f),
                letterSpacing = fhdSpToSp(0.24f),
                textAlign = TextAlign.Center,
            )

    val favoritesModalCtaLabel: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.SemiBold,
                fontSize = fhdSpToSp(21f),
                lineHeight = fhdSpToSp(21f),
                letterSpacing = fhdSpToSp(0.21f),
            )

    /**
     * Centered like the rationale, with line height equal to the 22 size.
     */
    val favoritesErrorMessage: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.Medium,
                fontSize = fhdSpToSp(22f),
                lineHeight = fhdSpToSp(22f),
                letterSpacing = 0.sp,
                textAlign = TextAlign.Center,
            )

    /**
     * The largest size in this object; spacing 0.27 keeps the 1% ratio.
     */
    val rewardsSignInButton: TextStyle
        @Composable get() =
            TextStyle(
                fontFamily = robotoFlex,
                fontWeight = FontWeight.SemiBold,
                fontSize = fhdSpToSp(27f),
                lineHeight = fhdSpToSp(27f),
                letterSpacing = fhdSpToSp(0.27f),
            )
}
