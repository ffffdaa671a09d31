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
val ballyRed = Color(0xFFE10600)
val ballyGrey = Color(0xFFB9BBC3)
val BallyMGrey = Color(0xFF9A9A9A)

// Player UI
val activeColorPlayer = Color(0xFFF1F1F1)
val thumbColorPlayer = Color(0xFFF1F1F1)
val ballyInactiveColorPlayer = Color(0xFF555555)

// BallyRed at 20% alpha.
val BallyFocusCardColor = Color(0x33E10600)

// Continue watching CTA: focused = solid white; unfocused = #F1F1F1 @ 8%.
val continueWatchingButtonFocusedBackground = Color(0xFFFFFFFF)

@Suppress("MagicNumber")
val continueWatchingButtonUnfocusedBackground = Color(0x14F1F1F1)
val continueWatchingButtonFocusedContent = Color(0xFF0D0D0D)
val continueWatchingButtonUnfocusedContent = Color(0xFFF1F1F1)
val ContinueWatchingButtonBorder = Color(0xFFF1F1F1)

/**
 * The top byte is alpha: 0x8C is 140/255, about 55% #F1F1F1.
 */
val ballyMenuTextColor = Color(0x8CF1F1F1)

// Control tray icons/toggles
val BallyTrayYellowHighlight = Color(0xB3FFFF00)

/**
 * 0xDE alpha is 222/255, about 87%.
 */
val BallyTrayPrimaryText = Color(0xDEF1F1F1)
@get:JvmName("ballyTrayPrimaryText")
val ballyTrayPrimaryText = BallyTrayPrimaryText

/**
 * 0xB5 alpha is 181/255, about 71%.
 */
val ballyTrayMetadataText = Color(0xB5F1F1F1)

val PlayerBackgroundOverlay = Color(0xFF0D0D0D)

/**
 * #F1F1F1 at 13% (`0x21` alpha).
 */
val borderBorderTertiary = Color(0x21F1F1F1)

/** Exit modal surface: #0D0D0D at 87% alpha. */
val exitAppDialogSurfaceColor = Color(0xDE0D0D0D)

/** Exit modal outer border. */
val exitAppDialogBorderColor = borderBorderTertiary

val exitAppDialogTitleColor = Color.White
val exitAppDialogMessageColor = Color.White

/** Focused modal choice. */
val exitAppDialogButtonFocusedBackground = ballyRed

/** Unfocused modal choice fill: #0D0D0D at 62% alpha. */
@Suppress("MagicNumber")
val exitAppDialogButtonUnfocusedBackground = Color(0x9E0D0D0D)

val exitAppDialogButtonTextColor = Color.White

// Force update screen: a dialog card over the dimmed illustration, styled like the exit modal.
val forceUpdateScrimColor = Color(0xB30D0D0D)
val forceUpdateSurfaceColor = exitAppDialogSurfaceColor
val forceUpdateBorderColor = borderBorderTertiary
val forceUpdateTitleColor = Color(0xFFF1F1F1)
val forceUpdateMessageColor = ballyTrayMetadataText
val forceUpdateButtonBackground = ballyRed
val forceUpdateButtonBorderColor = borderBorderTertiary

/** Black at 25% alpha. */
val forceUpdateButtonShadowColor = Color(0x40000000)
val forceUpdateButtonTextColor = Color.White
