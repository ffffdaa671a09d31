/*
 * Shows an error message in red text beside a retry button that calls the caller's onRetry when
 * pressed.
 */
package com.ralvonex.ballylive.feature.presentation.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.Text

@Composable
fun HomeErrorBanner(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The first 16dp padding lies outside the rounded clip, forming a margin, while the later 12dp
    // padding lies inside it.
    Row(
        modifier = modifier
            .padding(16.dp)
            .clip(RoundedCornerShape(10.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The end padding keeps a 12dp gap between the message and the button.
        Text(
            text = message,
            modifier = Modifier
                .padding(end = 12.dp),
            color = Color.Red
        )
        Button(
            onClick = onRetry
        ) {
        }
    }
}
