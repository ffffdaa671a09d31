/*
 * Shows four debug values read from DebugViewModel's state flows, and each button calls a setter
 * on that view model. The screen keeps no local copy of the values, so each tap redraws from the
 * flow. SettingRow lays out a label with minus and plus buttons. DebugLabel gives every text the
 * same colour and font at the size it is given.
 */
package com.ralvonex.ballylive.feature.presentation.debug

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.tv.material3.Text
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily

/**
 * Debug settings (debug builds only): hub auto-hide delay, blur timeout, analytics on/off and the
 * trace sample rate, each stepped with buttons. Back leaves the screen.
 */
@Composable
fun DebugScreen(
    onBack: () -> Unit,
    viewModel: DebugViewModel = hiltViewModel(),
) {
    // Each collectAsState recomposes the screen when the view model emits. The button lambdas
    // compute from the value last shown, so with a delay of 3 on screen, plus sends 4.
    val hubAutoHideDelaySec by viewModel.hubAutoHideDelaySec.collectAsState()
    val blurTimeoutMin by viewModel.blurTimeoutMin.collectAsState()
    val analyticsEnabled by viewModel.analyticsEnabled.collectAsState()
    val traceSampleRate by viewModel.traceSampleRate.collectAsState()
    // Remembered so the same requester survives recomposition. Only the first row's minus button
    // carries it.
    val firstFocus = remember { FocusRequester() }

    BackHandler { onBack() }
    // Runs once on entry. requestFocus throws if the requester is not yet attached to a node, and
    // runCatching turns a missed focus into no focus rather than a crash.
    LaunchedEffect(Unit) { runCatching { firstFocus.requestFocus() } }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xF20D0D0D))
            .padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        DebugLabel("Debug settings", 28)
        // Minus clamps at 0 before calling the setter, so at 0 it sends 0 again. Plus has no upper
        // bound on this side.
        SettingRow(
            label = "Hub auto-hide delay: $hubAutoHideDelaySec s",
            onMinus = { viewModel.setHubAutoHideDelay((hubAutoHideDelaySec - 1).coerceAtLeast(0)) },
            onPlus = { viewModel.setHubAutoHideDelay(hubAutoHideDelaySec + 1) },
            firstButtonModifier = Modifier.focusRequester(firstFocus),
        )
        // Same stepping as the row above, in minutes.
        SettingRow(
            label = "Blur video timeout: $blurTimeoutMin min",
            onMinus = { viewModel.setBlurTimeoutMin((blurTimeoutMin - 1).coerceAtLeast(0)) },
            onPlus = { viewModel.setBlurTimeoutMin(blurTimeoutMin + 1) },
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // The 360 dp width matches the labels in SettingRow, so the Toggle button lines up
            // with the other rows' minus buttons.
            DebugLabel("Analytics: ${if (analyticsEnabled) "on" else "off"}", 20, Modifier.width(360.dp))
            Button(onClick = { viewModel.toggleAnalyticsEnabled() }) { DebugLabel("Toggle", 18) }
        }
        // Steps by 10 and the screen applies no clamp: at 0, minus passes -10 to
        // setTraceSampleRate as it is.
        SettingRow(
            label = "Trace sample rate: $traceSampleRate%",
            onMinus = { viewModel.setTraceSampleRate(traceSampleRate - 10) },
            onPlus = { viewModel.setTraceSampleRate(traceSampleRate + 10) },
        )
        // Calls the same callback as BackHandler, so the button and the remote's Back leave the
        // screen alike.
        Button(onClick = onBack) { DebugLabel("Back", 18) }
    }
}

@Composable
private fun SettingRow(
    label: String,
    onMinus: () -> Unit,
    onPlus: () -> Unit,
    firstButtonModifier: Modifier = Modifier,
) {
    // Only the first row passes firstButtonModifier. Every other row gets the empty Modifier, so
    // its minus button takes no initial focus.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        DebugLabel(label, 20, Modifier.width(360.dp))
        Button(onClick = onMinus, modifier = firstButtonModifier) { DebugLabel("-", 18) }
        Button(onClick = onPlus) { DebugLabel("+", 18) }
    }
}

/**
 * Light text in the narrow theme font, with the size given in sp.
 */
@Composable
private fun DebugLabel(text: String, sizeSp: Int, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = Color(0xFFF1F1F1),
        fontSize = sizeSp.sp,
        fontFamily = ringsideNarrowFontFamily,
    )
}
