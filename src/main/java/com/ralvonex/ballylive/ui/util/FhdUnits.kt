package com.ralvonex.ballylive.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Width of the 1080p ("FHD") layouts the sizes are given in, in px. */
private const val FHD_WIDTH_PX = 1920f

/** Screen px per FHD px, from the current screen width. */
@Composable
@ReadOnlyComposable
private fun fhdScale(): Float =
    LocalConfiguration.current.screenWidthDp * LocalDensity.current.density / FHD_WIDTH_PX

/** A length in FHD px as dp on the current screen. */
@Composable
@ReadOnlyComposable
fun fhdPxToDp(px: Float): Dp = (px * fhdScale() / LocalDensity.current.density).dp

@JvmName("fhdPxToDpOf")
@Composable
@ReadOnlyComposable
fun Float.fhdPxToDp(): Dp = fhdPxToDp(this)

/** A text size in FHD px as sp on the current screen; the user's font scale applies on top. */
@Composable
@ReadOnlyComposable
fun fhdSpToSp(px: Float): TextUnit = (px * fhdScale() / LocalDensity.current.density).sp

@JvmName("fhdSpToSpOf")
@Composable
@ReadOnlyComposable
fun Float.fhdSpToSp(): TextUnit = fhdSpToSp(this)
