/*
 * Adds the sender's REMOTE_* properties on top of the base set, with keys taken from the enum's
 * toString. Device identity is written once, and the limit-ad-tracking flag and IDFA are refreshed
 * on each dynamic pass. Unlike the receiver, it stores no IDFV, and its device type is a literal
 * value.
 */
package tv.belsario.metrics.internal

import android.content.Context
import org.json.JSONException
import tv.belsario.config.api.ConfigManager
import tv.belsario.metrics.MetricsProperties
import tv.belsario.utils.Logger

internal class SenderMetricsImpl(context: Context) : BaseMetricsImpl(context) {
    override val deviceType: String
        get() = "android"

    override fun populateDefaultProperties(configManager: ConfigManager) {
        super.populateDefaultProperties(configManager)
        try {
            // The stored value is "Android", which differs in case from the "android" that
            // deviceType returns.
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_TYPE.toString(), "Android")
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_ID.toString(), configManager.deviceID)
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_MAKE.toString(), android.os.Build.MANUFACTURER)
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_MODEL.toString(), android.os.Build.MODEL)

        } catch (e: JSONException) {
            Logger.e("BaseMetricsImpl", "Error populating default metrics properties: ", e)
        }
    }

    override fun populateDynamicProperties() {
        super.populateDynamicProperties()

        val limitAdTracking = advertisingIdClient.limitAdTracking
        // Locale.ROOT keeps the uppercasing the same whatever the device locale is.
        val idfa = advertisingIdClient.deviceIDFA.uppercase(java.util.Locale.ROOT)

        // Both puts share one try, so if the first put throws, IDFA is not written.
        try {
            baseProperties.put(MetricsProperties.Key.REMOTE_LIMIT_AD_TRACKING.toString(), limitAdTracking)
            baseProperties.put(MetricsProperties.Key.IDFA.toString(), idfa)
        } catch (e: Exception) {
            Logger.e("BaseMetricsImpl", "Error adding idfa")
        }
    }
}
