package tv.belsario.sync.presence

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import tv.belsario.utils.Logger

/**
 * Monitors device presence and manages remote device connections
 */
class PresenceMonitor(
    private val config: PresenceConfig = PresenceConfig.createDefault(),
    private val listener: Listener
) {

    companion object {
        private const val TAG = "PresenceMonitor"
    }

    interface Listener {
        fun onDeviceConnected(device: Device)
        fun onDeviceDisconnected(device: Device)
        fun onWarningCheck()
    }

    // Presence tracking
    private val devices = ConcurrentHashMap<String, DeviceEntry>()
    private var presenceCheckTask: ScheduledFuture<*>? = null
    private var scheduler: ScheduledExecutorService? = null
    private var isStarted = false

    /**
     * These flags are shared by all devices. Activity from any device clears both.
     */
    private var firstWarningSent = false
    private var secondWarningSent = false

    private data class DeviceEntry(
        val device: Device,
        val lastActivityTime: Long
    )

    /**
     * Start monitoring device presence
     */
    @Synchronized
    fun start() {
        if (isStarted) {
            Logger.w(TAG, "Monitor already started")
            return
        }

        Logger.d(TAG, "[STRT]")
        isStarted = true

        // Start presence check timer
        scheduler = Executors.newSingleThreadScheduledExecutor()
        /**
         * Fixed delay: the first check runs one interval after start, and each later check waits
         * an interval after the previous one finishes.
         */
        presenceCheckTask = scheduler?.scheduleWithFixedDelay(
            { performPresenceCheck() },
            config.checkIntervalMs,
            config.checkIntervalMs,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * Stop monitoring and clean up
     */
    @Synchronized
    fun stop() {
        if (!isStarted) return

        Logger.d(TAG, "[STOP]")
        isStarted = false

        // Cancel presence check
        presenceCheckTask?.cancel(false)
        presenceCheckTask = null

        // Mark all devices as disconnected
        val allDevices = devices.values.toList()
        // Map is emptied before the callbacks run, so listeners already see no devices.
        devices.clear()

        for (entry in allDevices) {
            notifyDeviceDisconnected(entry.device)
        }

        resetWarningState()

        // Shutdown scheduler
        scheduler?.shutdown()
    }

    /**
     * Update or add a device when it's discovered or updates its status
     * @param deviceId Unique device ID
     * @param device Device object containing device info
     */
    fun updateDevice(deviceId: String, device: Device) {
        if (!isStarted) {
            Logger.w(TAG, "Monitor not started - ignoring device update")
            return
        }

        val existingEntry = devices[deviceId]
        val isNewDevice = existingEntry == null

        Logger.v(TAG, "[UPDT] ($deviceId, ${device.friendlyName}, ${if (isNewDevice) "new" else "existing"})")

        // Update device entry with current time as last activity
        val currentTime = System.currentTimeMillis()
        val entry = DeviceEntry(device, currentTime)
        // The map is keyed by the deviceId argument, not device.deviceId. Re-adding an existing
        // key refreshes its activity time without a connect callback.
        devices[deviceId] = entry

        // Reset warning flags when device activity occurs
        resetWarningState()

        if (isNewDevice) {
            // New device connected
            notifyDeviceConnected(device)
        }
    }

    /**
     * Manually remove a device from tracking
     * @param deviceId Unique device ID
     */
    fun removeDevice(deviceId: String) {
        // Works even when stopped; an unknown id does nothing.
        val entry = devices.remove(deviceId)
        if (entry != null) {
            Logger.d(TAG, "[RMV] ($deviceId ${entry.device.friendlyName})")
            notifyDeviceDisconnected(entry.device)
        }
    }

    /**
     * Get current list of connected devices
     */
    fun getConnectedDevices(): List<Device> {
        // Snapshot in no defined order.
        return devices.values.map { it.device }
    }

    /**
     * Check if any device is currently connected
     */
    fun hasConnectedDevices(): Boolean {
        return devices.isNotEmpty()
    }

    // Private methods

    private fun performPresenceCheck() {
        if (!isStarted || devices.isEmpty()) return

        val currentTime = System.currentTimeMillis()
        val devicesToRemove = mutableListOf<String>()

        var shouldSendWarning = false

        for ((uniqueId, entry) in devices) {
            // Example: last activity at 10000, now 55000 gives 45000, which passes the default
            // 40000 first-warning threshold.
            val inactiveTime = currentTime - entry.lastActivityTime
            if (inactiveTime >= config.removalTimeoutMs) {
                devicesToRemove.add(uniqueId)
                Logger.d(TAG, "Device $uniqueId inactive for ${inactiveTime / 1000}s - removing")
            } else if (shouldSendWarningCheck(inactiveTime)) {
                shouldSendWarning = true
            }
        }

        // Remove inactive devices
        for (uniqueId in devicesToRemove) {
            // Null means the entry was already removed elsewhere, so no second disconnect is sent.
            // An entry refreshed since the scan is kept.
            val entry = devices[uniqueId]
            if (entry != null && currentTime - entry.lastActivityTime >= config.removalTimeoutMs &&
                devices.remove(uniqueId, entry)
            ) {
                notifyDeviceDisconnected(entry.device)
            }
        }

        // Send warning if needed
        if (shouldSendWarning) {
            // At most one warning callback per pass, however many devices crossed a threshold.
            notifyWarningCheck()
        }
    }

    @Synchronized
    private fun shouldSendWarningCheck(inactiveTime: Long): Boolean {
        // Second is tested first. A device idle past both thresholds gets the second warning, then
        // the first warning on the next check.
        if (inactiveTime >= config.secondWarningTimeoutMs && !secondWarningSent) {
            secondWarningSent = true
            return true
        } else if (inactiveTime >= config.firstWarningTimeoutMs && !firstWarningSent) {
            firstWarningSent = true
            return true
        }
        return false
    }

    @Synchronized
    private fun resetWarningState() {
        firstWarningSent = false
        secondWarningSent = false
    }

    private fun notifyDeviceConnected(device: Device) {
        Logger.d(TAG, "[NTFY] Connected (${device.deviceId}, ${device.friendlyName})")
        
        // Callbacks run later on the main thread, in posting order, not inside this call.
        Handler(Looper.getMainLooper()).post {
            listener.onDeviceConnected(device)
        }
    }

    private fun notifyDeviceDisconnected(device: Device) {
        Logger.d(TAG, "[NTFY] Disconnected (${device.deviceId}, ${device.friendlyName})")

        Handler(Looper.getMainLooper()).post {
            listener.onDeviceDisconnected(device)
        }
    }

    private fun notifyWarningCheck() {
        // Flags are logged at posting time and may have changed by the time the callback runs.
        Logger.d(TAG, "[NTFY] Warning check (first: $firstWarningSent, second: $secondWarningSent)")

        Handler(Looper.getMainLooper()).post {
            listener.onWarningCheck()
        }
    }
}
