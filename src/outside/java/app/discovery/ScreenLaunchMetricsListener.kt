/*
 * When an SSDP screen is found, builds default metrics properties describing the screen, a stored
 * SDK id, the launch parameters and the app's init state, registers them on the shared metrics
 * client, then logs the screen-launched event through ScreenMetrics. The SDK id is read from and
 * saved to the player preferences so it can be reused on later discoveries, while a new session id
 * is generated on each call. ScreenMetrics.defaultPropsSent is set only if every put succeeds, but
 * the launched event is logged even when a JSONException stops property building.
 */
package app.discovery

import android.content.SharedPreferences
import android.text.TextUtils
import app.config.ConfigException
import app.config.ConfigManager
import core.AppContext
import prefs.PlayerConfig
import metrics.MetricsEvent
import metrics.MetricsHolder
import metrics.MetricsKey
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class ScreenLaunchMetricsListener(val launchedWithBelsario: Boolean, val belsarioLaunchParam: String?) : SsdpServiceListener {
    override fun onServiceFound(screen: SsdpDevice) {
        Logger2.debug("VZBSDK_Metrics", "Found SSDP service instance")

        try {
            // Default properties to be sent as part of launched event
            val defaultProps = JSONObject()

            // Starts empty so that a missing config value and a ConfigException both end up
            // reported as UNKNOWN further down.
            var ipv6: String? = ""
            try {
                ipv6 = ConfigManager.getInstance().configString
            } catch (exc: ConfigException) {
                // falls back to UNKNOWN below
            }

            // Example: an id "abc" and a friendly name "Living Room" give "abc:Living Room", which
            // is sent both as distinct_id and as SCREEN_DEVICE_ID.
            val screenDistinctId = screen.fireTvId() + ":" + screen.friendlyName
            val distinctIdParam = MetricsKey.APP_ID

            defaultProps.put("distinct_id", screenDistinctId)

            // Reuse the stored SDK id, or create and persist a new one
            val preferences: SharedPreferences? = PlayerConfig.preferences
            var sdkId: String? = null
            if (preferences != null) {
                sdkId = preferences.getString("key_screen_sdk_id", null)
            }
            // Null either when no preferences exist or when no id is stored; the new id is saved
            // only if an editor is available, otherwise the next discovery generates another one.
            if (sdkId == null) {
                sdkId = UUID.randomUUID().toString()
                val editor: SharedPreferences.Editor? = PlayerConfig.editor
                if (editor != null) {
                    editor.putString("key_screen_sdk_id", sdkId)?.commit()
                }
            }

            defaultProps.put("SCREEN_SDK_ID", sdkId)
            defaultProps.put("SCREEN_APP_SESSION_ID", UUID.randomUUID().toString())
            defaultProps.put("SCREEN_DEVICE_ID", screenDistinctId)
            defaultProps.put("SCREEN_FRIENDLY_NAME", screen.friendlyName)
            defaultProps.put("SCREEN_MAC_ADDRESS", "UNKNOWN")
            defaultProps.put("SCREEN_INTERNAL_IP", screen.internalIp)
            defaultProps.put("INTERNAL_IP_ADDRESS", screen.internalIp)
            defaultProps.put("SCREEN_SERIAL_NUMBER", "UNKNOWN")

            // Make and model are left out entirely, rather than sent as UNKNOWN, when they are
            // missing or already UNKNOWN.
            if (screen.manufacturer != null && screen.manufacturer != "UNKNOWN") {
                defaultProps.put("SCREEN_DEVICE_MAKE", screen.manufacturer)
            }

            if (screen.modelName != null && screen.modelName != "UNKNOWN") {
                defaultProps.put("SCREEN_DEVICE_MODEL", screen.modelName)
            }

            defaultProps.put("SCREEN_LAUNCHED_WITH_BELSARIO", launchedWithBelsario)
            defaultProps.put("SCREEN_VZB_LAUNCH_PARAM", belsarioLaunchParam)

            defaultProps.put("IPV6_ADDRESS", if (!TextUtils.isEmpty(ipv6)) ipv6 else "UNKNOWN")

            // Both casts throw ClassCastException if the holder or the state is of another type,
            // and that propagates out of this method because only JSONException is caught.
            val appState = (AppContext.getInstance().stateHolder as AppStateHolder).appState as AppInitState

            defaultProps.put("SCREEN_INIT_TRIGGER_APP_STATE", ScreenMetrics.stateName(appState.initTriggerAppState))
            defaultProps.put("SCREEN_INIT_TRIGGER_TIMESTAMP", appState.initTriggerTimeStamp)
            defaultProps.put("SCREEN_INIT_EXECUTION_APP_STATE", ScreenMetrics.stateName(appState.initExecutionAppState))
            defaultProps.put("SCREEN_INIT_EXECUTION_TIMESTAMP", appState.initExecutionTimeStamp)
            defaultProps.put("SCREEN_INIT_DUPLICATE_INIT_COUNT", appState.initDuplicateCount)

            MetricsHolder.client.addDefaultProperties(defaultProps)
            ScreenMetrics.defaultPropsSent = true

        } catch (exc: JSONException) {
            Logger2.log("VZBSDK_Metrics", "Exception while adding default properties post launch", 5, exc)
        }

        ScreenMetrics.logEvent(MetricsEvent.SCREEN_LAUNCHED, JSONObject())
    }
}
