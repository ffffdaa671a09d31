/*
 * Holds shared colour values for the login screen; all four share one value.
 */
package com.ralvonex.ballylive.feature.presentation.login

import androidx.compose.ui.graphics.Color

object LoginDesign {
    val formPanelBg = Color(0xFF0D0D0D)
    val keyBg = Color(0xFF0D0D0D)
    val inputBg = Color(0xFF0D0D0D)
    val CountryBg = Color(0xFF0D0D0D)
}
