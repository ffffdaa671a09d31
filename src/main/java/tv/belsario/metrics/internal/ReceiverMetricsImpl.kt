/*
 * Adds the receiver's SCREEN_* properties on top of the base set, with keys taken from the enum's
 * name. Device identity is written once in populateDefaultProperties. Ad-tracking values are
 * refreshed each time populateDynamicProperties runs. Both overrides call super first, so these
 * puts come after the base ones and replace any value under the same key.
 */
package tv.belsario.metrics.internal

import android.content.Context
import org.json.JSONException
import tv.belsario.config.api.ConfigManager
import tv.belsario.metrics.MetricsProperties
import tv.belsario.utils.Logger

internal class ReceiverMetricsImpl(context: Context) : BaseMetricsImpl(context) {
    override val deviceType: String
        get() = "firetv"

    override fun populateDefaultProperties(configManager: ConfigManager) {
        super.populateDefaultProperties(configManager)
        try {
            // The device type stored comes from configManager, not from the deviceType property
            // above.
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE.name, configManager.deviceType)
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_ID.name, configManager.deviceID)
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_MAKE.name, android.os.Build.MANUFACTURER)
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_MODEL.name, android.os.Build.MODEL)
        } catch (e: JSONException) {
            Logger.e("BaseMetricsImpl", "Error populating default metrics properties: ", e)
        }
    }

    override fun populateDynamicProperties() {
        super.populateDynamicProperties()

        val limitAdTracking = advertisingIdClient.limitAdTracking
        // Locale.ROOT keeps the uppercasing the same whatever the device locale is.
        val idfa = advertisingIdClient.deviceIDFA.uppercase(java.util.Locale.ROOT)
        try {
            baseProperties.put(MetricsProperties.Key.SCREEN_LIMIT_AD_TRACKING.name, limitAdTracking)
            baseProperties.put(MetricsProperties.Key.SCREEN_IDFA.name, idfa)
            // SCREEN_IDFV is added only when a configManager is set, and it holds the same
            // deviceID as SCREEN_DEVICE_ID.
            configManager?.let {
                baseProperties.put(MetricsProperties.Key.SCREEN_IDFV.name, it.deviceID)
            }
        } catch (e: Exception) {
            Logger.e("BaseMetricsImpl", "Error adding idfa", e)
        }
    }
}
