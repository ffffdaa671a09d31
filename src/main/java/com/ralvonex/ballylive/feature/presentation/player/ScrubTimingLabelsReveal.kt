package com.ralvonex.ballylive.feature.presentation.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Effect block that marks the scrub timing labels as appeared once it runs. */
internal fun revealScrubTimingLabels(appeared: MutableState<Boolean>): suspend CoroutineScope.() -> Unit = {
    appeared.value = true
}
