package com.ralvonex.ballylive.feature.presentation.ixlelor

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout

import androidx.compose.runtime.State

/**
 * Container view for the modal that handles the Back key itself while the modal is open,
 * asking the host to close it instead of passing the key on.
 */
@SuppressLint("ViewConstructor")
internal class BackKeyFrameLayout(
    ctx: Context,
    private val currentIsOpen: State<Boolean>,
    private val currentOnRequestClose: State<() -> Unit>
) : FrameLayout(ctx) {
    /**
     * Only Back is intercepted, and only while the modal is open.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (currentIsOpen.value && event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                // On release, so that no release reaches the player once the modal has closed. The
                // State is read at dispatch time, so the latest callback runs even though this
                // view is built once.
                currentOnRequestClose.value()
            }
            // Consume both actions while the modal is open.
            return true
        }
        // When the modal is closed, or for any other key, dispatch continues normally to the
        // children.
        return super.dispatchKeyEvent(event)
    }
}
