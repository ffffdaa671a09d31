/*
 * Renders a fixed "DEV ENV." label in bold white text on a blue rounded background. Its corner
 * radius and padding go through fhdPxToDp, and callers may override the font size.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * Fill colour behind the label, kept opaque so the white text contrasts.
 */
private val DevBadgeBlue = Color(0xFF2196F3)

/**
 * Rounded "DEV ENV." label. Dimensions are converted with [fhdPxToDp];
 * the default font size is 20 converted with [fhdSpToSp].
 */
@Composable
fun DevEnvBadge(
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 20f.fhdSpToSp(),
) {
    // Background is applied before padding, so the blue fill covers the padded area; swapping the
    // order would shrink the fill to the text bounds.
    Text(
        text = "DEV ENV.",
        modifier = modifier
            .background(
                color = DevBadgeBlue,
                shape = RoundedCornerShape(6f.fhdPxToDp()),
            )
            .padding(horizontal = 10f.fhdPxToDp(), vertical = 2f.fhdPxToDp()),
        color = Color.White,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
    )
}
