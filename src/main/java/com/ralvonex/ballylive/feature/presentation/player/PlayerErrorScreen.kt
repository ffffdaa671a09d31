/*
 * Shows a full-screen black error view for the player, with a bold white headline and a dimmer
 * explanation line stacked and centered. It takes no parameters and holds no state, so callers
 * show it in place of playback with nothing to pass or reset.
 */
package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily

@Composable
fun PlayerErrorScreen() {
    // The Box fills the whole screen with black and centers its single child, so the text block
    // sits in the middle both ways.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // Arrangement.Top only stacks the texts within the Column's own wrapped height; vertical
        // centering comes from the parent Box.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "VIDEO UNAVAILABLE",
                color = Color.White,
                fontSize = 28.sp,
                fontFamily = ringsideNarrowFontFamily,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp,
            )
            Spacer(Modifier.height(12.dp))
            // An alpha of 0.6 on white makes the detail line read as secondary to the headline.
            Text(
                text = "This video cannot be loaded right now.",
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 16.sp,
                fontFamily = ringsideNarrowFontFamily,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}
