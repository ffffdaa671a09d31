package com.ralvonex.ballylive.ui.theme

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fixed sizes of the modal surfaces, in dp and sp for a 960 x 540 dp (1080p) screen.
 */
object Dimensions {
    /** Exit-app dialog. The log-out dialog and DialogActionButton use the same sizes. */
    object ExitAppDialog {
        val dialogWidth = 400.dp
        val dialogHeight = 280.dp
        val borderWidth = 1.dp
        val cornerRadius = 12.dp
        val dialogPadding = 24.dp
        val titleTextSize = 24.sp
        val titleMessageGap = 8.dp
        val messageTextSize = 16.sp
        val messageButtonsGap = 24.dp
        val buttonWidth = 240.dp
        val buttonHeight = 40.dp
        val buttonGap = 12.dp
        val buttonCornerRadius = 8.dp
        val buttonTextSize = 16.sp
    }

    /** Force-update card. Text sizes are half the optical sizes its fonts are built for. */
    object ForceUpdate {
        val dialogWidth = 480.dp
        val dialogHeight = 300.dp
        val borderWidth = 1.dp
        val cornerRadius = 12.dp
        val dialogPadding = 32.dp
        val titleTextSize = 18.sp
        val titleLineHeight = 24.sp
        val titleMessageGap = 12.dp
        val messageTextSize = 15.sp
        val messageLineHeight = 20.sp
        val messageButtonGap = 28.dp
        val buttonWidth = 240.dp
        val buttonHeight = 40.dp
        val buttonCornerRadius = 8.dp
        val buttonBorderWidth = 1.dp
        val buttonShadowElevation = 8.dp
        val buttonTextSize = 13.5.sp
        val buttonLetterSpacing = 0.27.sp
    }
}
