/*
 * Draws a login form's title and subtitle with a fixed gap between them, using the narrow theme
 * font and the full-HD size conversion helpers for text and spacing.
 */
package com.ralvonex.ballylive.feature.presentation.login.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

@Composable
fun LoginFormHeader(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // The three children have no container of their own, so the caller's layout arranges them.
    Text(title, modifier, Color.White, 56f.fhdSpToSp(), fontWeight = FontWeight.Bold, fontFamily = ringsideNarrowFontFamily)
    Spacer(Modifier.height(30f.fhdPxToDp()))
    // The caller's modifier applies only to the title; the subtitle is 65% white.
    Text(subtitle, color = Color.White.copy(0.65f), fontSize = 22f.fhdSpToSp(), fontWeight = FontWeight.Normal, fontFamily = ringsideNarrowFontFamily, lineHeight = 32f.fhdSpToSp())
}
