/*
 * Registers the observer on the given URI, then turns each Unit received from the channel into an
 * emission of the current global animator duration scale. The observer stays registered until the
 * loop ends, whether the channel closes, the collector is cancelled or a call fails.
 */
package app.player3

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

class AnimatorScaleCollector(
    val resolver: ContentResolver,
    val uri: Uri,
    val observer: ContentObserver,
    val source: Channel<Unit>,
    val context: Context,
) : suspend (FlowCollector<Float>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Float>) {
        resolver.registerContentObserver(uri, false, observer)
        try {
            // Every signal from the observer re-reads the current scale.
            for (change in source) {
                // An unset setting reads as 1.0.
                val scale = Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0F)
                collector.emit(scale)
            }
        } finally {
            resolver.unregisterContentObserver(observer)
        }
    }
}
