package app.presence

import android.os.Handler
import android.os.Looper
import logging.Logger2
import app.pubnub.sync.ProxyRouteSelector
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/**
 * Tracks peer devices by id with their last activity time and turns changes into JOIN and LEAVE
 * notifications. updateDevice inserts or refreshes an entry, stamping the current time and
 * clearing both warning flags, and only a previously unseen id posts a JOIN. removeDevice, stop
 * and the kind 0 PresenceCheckTask remove entries and post LEAVE through notifyDisconnected. Every
 * notification runs as a DeviceNotifier on the main looper, and the map is a ConcurrentHashMap,
 * which tolerates access from several threads.
 */
class PresenceMonitor(config: PresenceConfig, val client: ProxyRouteSelector) {
    /**
     * Keyed by deviceId; each value holds the Device and the time of its latest update.
     */
    val devices = ConcurrentHashMap<String, DeviceEntry>()
    var executor: ScheduledExecutorService? = null
    var checkFuture: ScheduledFuture<*>? = null
    /**
     * Shared by all devices; PresenceCheckTask uses these flags to gate the 40 s and 50 s
     * warnings.
     */
    var firstWarning = false
    var secondWarning = false
    var running = false
    /**
     * Returns a new list, so callers can hold it while the map changes.
     */
    fun getDevices(): ArrayList<Device> {
        return devices.values.mapTo(ArrayList(devices.values.size)) {
            it.device
        }

    }

    fun notifyDisconnected(device: Device) {
        Logger2.info("PresenceMonitor", "[NTFY] Disconnected (" + device.deviceId + ", " + device.name + ")")
        Handler(Looper.getMainLooper()).post(DeviceNotifier(this, device, 1))
    }

    fun removeDevice(deviceId: String) {
        // Posts a LEAVE only if the id was present, so a repeated removal sends no second
        // notification.
        devices.remove(deviceId)?.let { entry ->
            val device = entry.device
            Logger2.info("PresenceMonitor", "[RMV] (" + deviceId + " "+ device.name + ")")

            notifyDisconnected(device)
        }
    }

    @Synchronized
    fun stop() {
        if (!running) return
        Logger2.info("PresenceMonitor", "[STOP]")
        // Cleared first, so updateDevice ignores updates that arrive during and after shutdown.
        running = false
        // cancel(false) lets a check that is already running finish rather than interrupting it.
        checkFuture?.cancel(false)
        checkFuture = null
        // The snapshot is taken before clear, so every tracked device still gets a LEAVE.
        val ids = devices.values.toList()
        devices.clear()
        ids.forEach { notifyDisconnected(it.device) }
        firstWarning = false
        secondWarning = false
        executor?.shutdown()
    }

    fun updateDevice(deviceId: String, device: Device) {
        if (!running) {
            Logger2.warn("PresenceMonitor", "Monitor not started - ignoring device update")
            return
        }
        // Example: the first update for an id posts a JOIN, while later updates for that id only
        // refresh its timestamp.
        val isNew = devices[deviceId] == null
        Logger2.debug("PresenceMonitor", "[UPDT] (" + deviceId + ", " + device.name + ", " + (if (isNew) "new" else "existing") + ')')

        val currentTime = System.currentTimeMillis()
        devices[deviceId] = DeviceEntry(device, currentTime)

        firstWarning = false
        secondWarning = false

        if (isNew) {
            Logger2.info("PresenceMonitor", "[NTFY] Connected (" + device.deviceId + ", " + device.name + ")")
            Handler(Looper.getMainLooper()).post(DeviceNotifier(this, device, 0))
        }
    }
}
