@file:JvmName("ColorKt")

package com.ralvonex.ballylive.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

/**
 * ExitAppDialogButtonFocusedBackground reuses this value, but BallyFocusCardColor repeats its RGB
 * as a separate literal, so that one must be changed by hand.
 */
val BallyRed = Color(0xFFE10600)
val BallyGrey = Color(0xFFB9BBC3)
val BallyMGrey = Color(0xFF9A9A9A)

// Player UI
val ActiveColorPlayer = Color(0xFFF1F1F1)
val ThumbColorPlayer = Color(0xFFF1F1F1)
val BallyInactiveColorPlayer = Color(0xFF555555)

// BallyRed at 20% alpha.
val BallyFocusCardColor = Color(0x33E10600)

// Continue watching CTA: focused = solid white; unfocused = #F1F1F1 @ 8%.
val ContinueWatchingButtonFocusedBackground = Color(0xFFFFFFFF)

@Suppress("MagicNumber")
val ContinueWatchingButtonUnfocusedBackground = Color(0x14F1F1F1)
val ContinueWatchingButtonFocusedContent = Color(0xFF0D0D0D)
val ContinueWatchingButtonUnfocusedContent = Color(0xFFF1F1F1)
val ContinueWatchingButtonBorder = Color(0xFFF1F1F1)

/**
 * The top byte is alpha: 0x8C is 140/255, about 55% #F1F1F1.
 */
val BallyMenuTextColor = Color(0x8CF1F1F1)

// Control tray icons/toggles
val BallyTrayYellowHighlight = Color(0xB3FFFF00)

/**
 * 0xDE alpha is 222/255, about 87%.
 */
val BallyTrayPrimaryText = Color(0xDEF1F1F1)

/**
 * 0xB5 alpha is 181/255, about 71%.
 */
val BallyTrayMetadataText = Color(0xB5F1F1F1)

val PlayerBackgroundOverlay = Color(0xFF0D0D0D)

/**
 * #F1F1F1 at 13% (`0x21` alpha).
 */
val BorderBorderTertiary = Color(0x21F1F1F1)

/** Exit modal surface: #0D0D0D at 87% alpha. */
val ExitAppDialogSurfaceColor = Color(0xDE0D0D0D)

/** Exit modal outer border. */
val ExitAppDialogBorderColor = BorderBorderTertiary

val ExitAppDialogTitleColor = Color.White
val ExitAppDialogMessageColor = Color.White

/** Focused modal choice. */
val ExitAppDialogButtonFocusedBackground = BallyRed

/** Unfocused modal choice fill: #0D0D0D at 62% alpha. */
@Suppress("MagicNumber")
val ExitAppDialogButtonUnfocusedBackground = Color(0x9E0D0D0D)

val ExitAppDialogButtonTextColor = Color.White
