package com.ralvonex.ballylive.ui.theme

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import com.ralvonex.ballylive.R

/** Narrow face of most labels and titles. */
val RingsideNarrowFontFamily = FontFamily(Font(R.font.ringside_narrow))
@get:JvmName("ringsideNarrowFontFamily")
val ringsideNarrowFontFamily = RingsideNarrowFontFamily

/** Face of the modal body texts. */
val RobotoFlex = FontFamily(Font(R.font.roboto_flex))
@get:JvmName("robotoFlex")
val robotoFlex = RobotoFlex

/** Display face of the crowd chat headings. */
val BallyThrillFontFamily = FontFamily(Font(R.font.bally_thrill))
@get:JvmName("ballyThrillFontFamily")
val ballyThrillFontFamily = BallyThrillFontFamily

/**
 * Roboto Flex at one weight and optical size (the `opsz` axis, in FHD px). A font file without
 * these axes ignores the variation settings.
 */
@OptIn(ExperimentalTextApi::class)
fun bslRobotoFlexFamily(weight: Int, optSize: Float): FontFamily =
    FontFamily(
        Font(
            R.font.roboto_flex,
            weight = FontWeight(weight),
            variationSettings = FontVariation.Settings(
                FontVariation.weight(weight),
                FontVariation.Setting("opsz", optSize),
            ),
        ),
    )
