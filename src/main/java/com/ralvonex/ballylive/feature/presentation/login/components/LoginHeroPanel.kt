/*
 * Fills the available height with the sign-in illustration, cropped to cover the box; a null
 * content description marks it as decorative.
 */
package com.ralvonex.ballylive.feature.presentation.login.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.ralvonex.ballylive.R

@Composable
fun LoginHeroPanel(modifier: Modifier = Modifier) {
    // Only the height is filled here, so the caller's modifier has to set the width.
    Box(modifier.fillMaxHeight()) {
        Image(
            painterResource(R.drawable.signin_illustration), null,
            Modifier.fillMaxSize(), contentScale = ContentScale.Crop
        )
    }
}
