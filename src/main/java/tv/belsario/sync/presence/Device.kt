package tv.belsario.sync.presence

import org.json.JSONObject

/**
 * Represents a device in a Belsario network
 */
data class Device(
    val deviceId: String,
    val idfa: String? = null,
    val idfv: String? = null,
    val friendlyName: String? = null,
    val modelName: String? = null,
    val modelNumber: String? = null,
    val manufacturer: String? = null,
    val deviceType: DeviceType,
    val limitAdTracking: Boolean = false,
    val isInForeground: Boolean = false,
    val networkSessionId: String? = null,
    val customAttributes: JSONObject? = null
) {
    /**
     * Get display name for the device (falls back to deviceId if name is null)
     */
    fun getDisplayName(): String = friendlyName ?: deviceId

    /**
     * Identity is deviceId only, so two Devices with different names or attributes compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Device) return false
        return deviceId == other.deviceId
    }

    /**
     * Hashes deviceId alone so it stays consistent with equals.
     */
    override fun hashCode(): Int = deviceId.hashCode()

    override fun toString(): String {
        return "Device(id=$deviceId, name=${getDisplayName()}, type=$deviceType)"
    }
}
