/*
 * Decides whether a screen type's device configuration describes a receiver with applets.
 * ConfigManager supplies the configuration; a missing configuration yields false, and so does a
 * ConfigDBException, after it is logged.
 */
package tv.belsario.config.api

import tv.belsario.utils.Logger

class ConfigHelper {
    companion object {
        /**
         * Checks if the given screenType is related to Target App Receiver with applets or not.
         */
        fun isTargetAppReceiverWithApplets(screenType: String): Boolean {
            try {
                val screenAppInfo = ConfigManager.getInstance().getScreenDeviceConfig(screenType)
                if (screenAppInfo != null) {
                    // Matches either the fixed target app id or an app type equal to the
                    // RECEIVER_WITH_APPLETS string value.
                    return screenAppInfo.mTargetAppId.equals("vzb0000000")
                            || screenAppInfo.mAppType == TargetAppType.RECEIVER_WITH_APPLETS.value
                } else {
                    return false
                }
            } catch (e: ConfigDBException) {
                Logger.e("ConfigHelper", "Config not fetched yet? $e")
            }
            return false
        }
    }

}
