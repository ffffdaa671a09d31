/*
 * Draws a read-only row of six equal-width slots showing the characters of an entered code; it
 * takes no input itself. A slot's index is compared with code.length to decide whether it shows a
 * character, is the active slot, or stays empty. Border colour comes from hasError first, then
 * from whether the slot is active.
 */
package com.ralvonex.ballylive.feature.presentation.login.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text

import com.ralvonex.ballylive.feature.presentation.login.LoginDesign
import com.ralvonex.ballylive.ui.theme.Variables
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

@Composable
fun OtpDisplayRow(
    code: String,
    hasError: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // The slot count is fixed at six, so characters past index 5 are never drawn. A code of six or
    // more characters leaves no active slot, because idx never equals code.length.
    val length = 6
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(fhdPxToDp(10f)),
        verticalAlignment = Alignment.Top,
    ) {
        // Example: for code "12", slots 0 and 1 show digits, slot 2 is active, and slots 3 to 5
        // get the dim border.
        repeat(length) { idx ->
            val char = if (idx < code.length) code[idx].toString() else ""
            // At most one slot can match, and an empty code makes slot 0 active.
            val isActive = idx == code.length
            val shape = RoundedCornerShape(Variables.Borders.radius8)
            // Each box has weight(1f), so the row width left after the 10px gaps is split equally
            // among the six slots.
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .height(fhdPxToDp(76f))
                        .background(LoginDesign.inputBg, shape)
                        .border(
                            width = Variables.Borders.weight1,
                            color =
                                if (hasError) {
                                    // The error check comes first, so when hasError is true every
                                    // border is red and the active slot gets no white border.
                                    ballyRed
                                } else if (isActive) {
                                    Color.White
                                } else {
                                    Color.White.copy(alpha = 0.2f)
                                },
                            shape = shape,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                // Filled slots show their character, the empty active slot shows only the dot, and
                // other empty slots show nothing.
                if (char.isNotEmpty()) {
                    Text(
                        text = char,
                        color = Color.White,
                        fontSize = fhdSpToSp(28f),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = ringsideNarrowFontFamily,
                    )
                } else if (isActive) {
                    Box(
                        modifier =
                            Modifier
                                .size(fhdPxToDp(8f))
                                .background(Color.White, CircleShape),
                    )
                }
            }
        }
    }
}
