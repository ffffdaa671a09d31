/*
 * Each config getter below reads configManager.metricsConfig again on every access, so config
 * changes apply from the next send. A getter that throws is logged and falls back: URLs and the
 * token become an empty string, and filters become ".*". The two-argument send runs the Belsario
 * pass and then the Mixpanel pass on one shared MetricsProperties object. Each pass checks its URL
 * and filter, trims the properties with attributeFilter and hands the JSON to MetricsTransport
 * with no callback, so no result is reported back.
 */
package tv.belsario.metrics.internal

import android.text.TextUtils
import java.util.regex.Pattern
import tv.belsario.config.api.ConfigManager
import tv.belsario.metrics.MetricsProperties
import tv.belsario.utils.Logger

/**
 * Sends each event to two endpoints in turn, the Belsario URL and then the Mixpanel URL. Each
 * endpoint is gated by its own URL and event filter.
 */
internal class MetricsRouter constructor(
    private val configManager: ConfigManager,
    private val metricsTransport: MetricsTransport
) {

    /**
     * Builds a new MetricsTransport for each router made through this constructor.
     */
    constructor(configManager: ConfigManager) : this(configManager, MetricsTransport())

    /**
     * A missing metricsConfig or a thrown exception both yield "", which makes the four-argument
     * send skip the Belsario endpoint.
     */
    private val belsarioURL: String
        get() {
            var belsarioURL: String? = ""
            try {
                belsarioURL = configManager.metricsConfig?.belsarioURL ?: ""
            }
            catch (e: Exception)
            {
                Logger.e(LOG_TAG, "Exception thrown when getting belsario URL", e)
            }
            return belsarioURL ?: ""
        }

    private val belsarioFilter: String
        get() {
            var belsarioFilter: String? = ""
            try {
                belsarioFilter = configManager.metricsConfig?.belsarioFilter ?: ""
            }
            catch (e: Exception)
            {
                Logger.e(LOG_TAG, "Exception thrown when getting belsario filter", e)
            }
            // An empty or unset filter becomes ".*", which finds a match in any event name,
            // including an empty one, so every event passes.
            if (belsarioFilter == null || TextUtils.isEmpty(belsarioFilter)) {
                return ".*"
            }
            return belsarioFilter
        }

    private val mixpanelURL: String
        get() {
            var mixpanelURL: String? = ""
            try {
                mixpanelURL = configManager.metricsConfig?.mixpanelURL ?: ""
            }
            catch (e: Exception)
            {
                Logger.e(LOG_TAG, "Exception thrown when getting Mixpanel URL", e)
            }
            return mixpanelURL ?: ""
        }

    private val mixpanelToken: String
        get() {
            var mixpanelToken: String? = ""
            try {
                mixpanelToken = configManager.metricsConfig?.mixpanelToken ?: ""
            }
            catch (e: Exception)
            {
                Logger.e(LOG_TAG, "Exception thrown when getting Mixpanel token", e)
            }
            return mixpanelToken ?: ""
        }

    private val mixpanelFilter: String
        get() {
            var mixpanelFilter: String? = ""
            try {
                mixpanelFilter = configManager.metricsConfig?.mixpanelFilter ?: ""
            }
            catch (e: Exception)
            {
                Logger.e(LOG_TAG, "Exception thrown when getting Mixpanel filter", e)
            }
            if (mixpanelFilter == null || TextUtils.isEmpty(mixpanelFilter)) {
                return ".*"
            }
            return mixpanelFilter
        }

    /**
     * This is the pattern given to sanitizeProperties on each endpoint pass, not an event filter.
     * It falls back to ".*" when empty.
     */
    private val attributeFilter: String
        get() {
            var attributeFilter: String? = ""
            try {
                attributeFilter = configManager.metricsConfig?.attributeFilter ?: ""
            }
            catch (e: Exception)
            {
                Logger.e(LOG_TAG, "Exception thrown when getting attribute filter", e)
            }
            if (attributeFilter == null || TextUtils.isEmpty(attributeFilter)) {
                return ".*"
            }
            return attributeFilter
        }

    /**
     * Order matters. The Belsario payload is encoded synchronously before the token is put, so only
     * the Mixpanel request carries it. The same properties object is shared and mutated by both
     * sends.
     */
    fun send(event: String, properties: MetricsProperties) {
        send(event, properties,belsarioURL, belsarioFilter)
        // The token is put even when mixpanelURL is empty, and it is "" when the config has none.
        properties.put(MetricsProperties.Key.token, mixpanelToken)
        send(event, properties,mixpanelURL, mixpanelFilter)
    }

    fun send(event: String, properties: MetricsProperties, url: String, filter: String) {

        // An empty URL disables that endpoint without logging. The filter check uses find, so
        // filter "play" passes the event "video_play_start".
        if (TextUtils.isEmpty(url) || !shouldLog(event, filter))
            return
        // This runs on the shared object, so the Mixpanel pass sees any changes the Belsario pass
        // already made.
        properties.sanitizeProperties(attributeFilter)
        metricsTransport.encodeAndTransmitData(event, properties.properties, url, null)
    }

    fun shouldLog(event: String, filter: String): Boolean {
        try {
            // Matching ignores case, so "^Play" passes "playback".
            val p = Pattern.compile(filter, Pattern.CASE_INSENSITIVE)
            val m = p.matcher(event)
            return m.find()
        }
        catch (e: Exception)
        {
            Logger.e(LOG_TAG, "Exception thrown when checking event filter: ", e)
            // A filter that is not a valid regex, such as "(", throws here and is logged. The
            // event is then sent rather than dropped.
            return true
        }

    }

    companion object {
        private const val LOG_TAG = "MetricsRouter"
    }
}
