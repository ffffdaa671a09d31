package app.presence

/**
 * Stores a device with the millisecond time it was last seen.
 */
data class DeviceEntry(val device: Device,
                       val lastActivityTime: Long)
