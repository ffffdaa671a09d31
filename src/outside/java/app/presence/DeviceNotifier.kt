/*
 * A Runnable that reports one device's arrival or departure. Kind 0 logs a connect and sends a
 * JOIN event (code 1), while any other kind logs a disconnect and sends a LEAVE event (code 2).
 * PresenceMonitor posts it to the main looper, so listeners run on the main thread.
 */
package app.presence

import app.discovery.EventDispatcher
import logging.Logger2

internal class DeviceNotifier(
    private val monitor: PresenceMonitor,
    private val device: Device,
    private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val client = monitor.client
                val device = device
                Logger2.info("e", "Device connected: " + device.name + " (" + device.deviceId + ")")
                (client.failedRoutes as EventDispatcher?)
                    ?.onEvent(PresenceEvent(1, device))
            }
            else -> {
                val client = monitor.client
                val device = device
                Logger2.info("e", "Device disconnected: " + device.name + " (" + device.deviceId + ")")
                (client.failedRoutes as EventDispatcher?)
                    ?.onEvent(PresenceEvent(2, device))
            }
        }
    }

}
