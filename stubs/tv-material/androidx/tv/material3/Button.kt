// Stands in for androidx.tv:tv-material, not served by any registry here: its Button, handed on to
// material3's Button.
package androidx.tv.material3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable
fun Button(
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    androidx.compose.material3.Button(onClick = onClick, content = content)
}
