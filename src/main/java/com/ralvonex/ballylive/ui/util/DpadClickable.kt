package com.ralvonex.ballylive.ui.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Runs [onClick] when the remote's select key (D-pad centre or Enter) is released on the focused
 * element. Both the press and the release are consumed.
 */
fun Modifier.dpadClickable(onClick: () -> Unit): Modifier =
    onKeyEvent { event ->
        val isSelect = event.key == Key.DirectionCenter || event.key == Key.Enter ||
            event.key == Key.NumPadEnter
        if (isSelect && event.type == KeyEventType.KeyUp) onClick()
        isSelect
    }
