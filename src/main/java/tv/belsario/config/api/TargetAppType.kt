/*
 * Maps target app type strings from screen device configuration to enum constants.
 */
package tv.belsario.config.api

/**
 * Target app type of a screen device configuration.
 */
enum class TargetAppType(val value: String) {
    UNKNOWN("unknown"),
    RECEIVER_WITH_APPLETS("receiver_with_applets");

    companion object {
        /**
         * Matches on the stored strings, so any unrecognised string falls back to UNKNOWN instead
         * of throwing as valueOf would.
         */
        fun getValue(targetAppType: String):TargetAppType {
            return when(targetAppType) {
                UNKNOWN.value -> UNKNOWN
                RECEIVER_WITH_APPLETS.value -> RECEIVER_WITH_APPLETS
                else -> UNKNOWN
            }
        }
    }
}
