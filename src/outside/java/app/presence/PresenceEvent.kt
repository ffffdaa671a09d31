package app.presence

import cbor.MajorType

/**
 * Pairs an event code (1 JOIN, 2 LEAVE) with a device; the generated equals compares both fields,
 * and the device part compares only deviceId.
 */
data class PresenceEvent(val event: Int, val device: Device) {
    /**
     * Combines both fields with a multiplier of 31, matching the fields equals compares.
     */
    override fun hashCode(): Int = MajorType.hashCodeOf(event) * 31 + device.hashCode()

    override fun toString(): String = buildString {
        append("event=")
        append(
            when (event) {
                1 -> "JOIN"
                2 -> "LEAVE"
                else -> null
            }
        )
        append(", device=")
        append(device)
    }
}
