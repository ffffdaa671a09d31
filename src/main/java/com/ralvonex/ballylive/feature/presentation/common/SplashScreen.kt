/*
 * Shows a full-screen splash with a centered logo on a red background and plays a jingle while it
 * stays on screen, releasing it when the screen leaves composition.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.ballyRed

@Composable
fun SplashScreen() {
    val context = LocalContext.current
    // Keying on Unit starts playback once on entering composition, not on each recomposition;
    // onDispose calls the returned release function when the screen is removed.
    DisposableEffect(Unit) {
        val release = SplashJinglePlayer.play(context)
        onDispose { release() }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ballyRed),
        contentAlignment = Alignment.Center,
    ) {
        // The null description makes screen readers skip the logo; it spans half the width and Fit
        // keeps its aspect ratio.
        Image(
            painter = painterResource(R.drawable.bally_sports_live_splash_logo),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(0.5f),
            contentScale = ContentScale.Fit,
        )
    }
}
