package app.presence

/**
 * A device's identity is its deviceId alone: equals and hashCode ignore type and name, so two
 * records with the same id but different names count as one. toString prints the name, falling
 * back to the id when the name is null, plus a label for the type code.
 */
data class Device(
    val type: Int,
    val deviceId: String,
    val name: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Device) return false
        return deviceId == other.deviceId
    }

    override fun hashCode(): Int {
        return deviceId.hashCode()
    }

    override fun toString(): String {
        var result = "Device(id="
        result += deviceId
        result += ", name="
        result += name ?: deviceId
        result += ", type="
        // Codes 1 to 3 have labels; any other type appends the text null.
        result += when(type) {
            1 -> "ANDROID_MOBILE"
            2 -> "IOS"
            3 -> "UNKNOWN"
            else -> null
        }
        result += ')'
        return result
    }
}
