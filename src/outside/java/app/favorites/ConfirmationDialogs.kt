package app.favorites

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.program.ui.g_2
import k1.l_2

/**
 * Shows a confirmation dialog; back presses and dismissal both cancel.
 */
@Composable
fun ConfirmationDialog(onConfirm: () -> Unit, onCancel: () -> Unit, modifier: Modifier = Modifier) {
    // Remembered per onCancel, so back presses call the current onCancel.
    val onBack = remember(onCancel) { { onCancel() } }
    BackHandler(onBack = onBack)
    // Dismissing the dialog also calls onCancel.
    g_2.a(onCancel, l_2(2)) {
        ConfirmationDialogContent(onCancel = onCancel, onConfirm = onConfirm)
    }
}
