package com.ralvonex.ballylive.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Design tokens shared by the login form. */
object Variables {
    object Borders {
        val radius8 = 8.dp
        val weight1 = 1.dp
    }

    object BorderColors {
        /** #F1F1F1 at 13%, as borderBorderTertiary. */
        val subtle = Color(0x21F1F1F1)
    }
}
