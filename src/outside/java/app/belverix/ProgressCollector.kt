/*
 * During predictive back, hands the progress channel to onBack as a flow, and throws if onBack
 * never starts collecting it.
 */
package app.belverix

import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onStart

internal suspend fun Modifier0.collectProgress() {
    if (!isPredictiveBack()) return
    var collected = false
    onBack(progressChannel!!.consumeAsFlow().onStart { collected = true })
    if (!collected) throw IllegalStateException("You must collect the progress flow")
}
