/*
 * Scrolls the receiver back by 150 pixels with a spring animation, suspending until done.
 */
package app.favorites

import I.w_2
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.animateScrollBy

suspend fun w_2.slideLeftContinuation() {
    animateScrollBy(-150f, spring())
}
