/*
 * Gates metrics events behind the enabled flag: while it is off, each event and its properties are
 * queued in pendingEvents; once it is on, the properties are copied key by key into a new payload
 * and passed to the client's tracker, with view-duration events flagged separately. stateName
 * turns the integer app states recorded at init into the labels sent as launch properties.
 */
package app.discovery

import android.util.Pair
import app.media.MultiTypeHandler
import analytics.MetricsClient
import metrics.MetricsEvent
import metrics.MetricsHolder
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import tracking.MetricsTracker

object ScreenMetrics {

    var enabled = false
    var defaultPropsSent = false
    val pendingEvents: MutableList<Pair<MetricsEvent, JSONObject>> = ArrayList()

    fun logEvent(event: MetricsEvent, props: JSONObject) {
        val metrics: MetricsClient = MetricsHolder.client
        if (!enabled) {
            Logger2.warn("VZBSDK_Metrics", event.name + " event saved to send later. Metrics is not ready - metrics = " + metrics + " enabled = " + enabled)
            pendingEvents.add(Pair(event, props))
            return
        }
        val isViewDuration = event == MetricsEvent.SCREEN_TV_VIEW_DURATION
        val eventName = event.name
        // An enabled but uninitialized client drops the event with a warning instead of queuing
        // it, and the "event fired" debug line below still runs.
        if (!metrics.isInitialized) {
            Logger2.warn("BelsarioMetrics", "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling log()")
        } else {
            val tracker = metrics.metricsImpl as MetricsTracker
            // Copy the event attributes into a fresh properties object
            val properties = MultiTypeHandler(7, false)
            properties.payload = JSONObject()
            val keys = props.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    (properties.payload as JSONObject).put(key, props.get(key))
                } catch (exc: JSONException) {
                    Logger2.error("MetricsProperties", "Error appending property: key = " + key)
                }
            }
            tracker.track(eventName, properties, isViewDuration)
        }
        Logger2.debug("VZBSDK_Metrics", event.name + " event fired")
    }

    fun stateName(state: Int): String {
        // states 1 to 3 are all reported as foreground
        return when (state) {
            0 -> "NULL"
            1, 2, 3 -> "FOREGROUND"
            4 -> "BACKGROUND"
            5 -> "UNKNOWN"
            else -> throw NullPointerException()
        }
    }

}
