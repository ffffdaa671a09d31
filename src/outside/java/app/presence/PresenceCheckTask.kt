/*
 * A Runnable with two modes driven by PresenceMonitor state. Kind 0 ages every entry in
 * monitor.devices against the current time. Entries silent for 60 s are dropped with a LEAVE, and
 * the first time any entry passes 40 s, then 50 s, it queues a kind 1 task on the main looper.
 * Kind 1 builds a hello command carrying this device's id and passes it to client.proxies.
 */
package app.presence

import android.os.Handler
import android.os.Looper
import app.config.ConfigManager
import app.json.AppHelpers
import logging.Logger2
import app.ssdp.DeviceInfo

internal class PresenceCheckTask(
    private val monitor: PresenceMonitor,
    private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Skips all work once the monitor is stopped or holds no devices.
                if (!monitor.running || monitor.devices.isEmpty()) return
                val currentTime = System.currentTimeMillis()
                var shouldNotify = false
                val devicesToRemove = mutableListOf<String>()
                for (mutableEntry in monitor.devices) {
                    val deviceId = mutableEntry.key
                    val entry = mutableEntry.value
                    val timeSinceLastActivity = currentTime - entry.lastActivityTime

                    // Example: an entry last active 45 s ago with firstWarning false sets
                    // firstWarning and queues a hello; at 52 s the second warning fires; at 61 s
                    // the id is marked for removal. The flags are monitor-wide, so one device's
                    // warning suppresses the same warning for every other device until
                    // updateDevice or stop clears them.
                    if (timeSinceLastActivity >= 60000L) {
                        devicesToRemove.add(deviceId)
                        Logger2.info("PresenceMonitor", "Device $deviceId inactive for ${timeSinceLastActivity / 1000}s - removing")
                    } else if (timeSinceLastActivity >= 50000L && !monitor.secondWarning) {
                        shouldNotify = true
                        monitor.secondWarning = true
                    } else if (timeSinceLastActivity >= 40000L && !monitor.firstWarning) {
                        shouldNotify = true
                        monitor.firstWarning = true
                    }
                }
                // Removal waits until iteration ends; a failed remove() means the device already
                // left or was updated, so no second or false LEAVE is posted.
                for (deviceId in devicesToRemove) {
                    val current = monitor.devices[deviceId] ?: continue
                    // Re-checks the age with a fresh clock, skipping entries refreshed since the
                    // scan.
                    if (System.currentTimeMillis() - current.lastActivityTime < 60000L) continue
                    // remove(key, value) fails when an update has replaced the stale entry meanwhile.
                    if (monitor.devices.remove(deviceId, current)) {
                        monitor.notifyDisconnected(current.device)
                    }
                }
                if (shouldNotify) {
                    Logger2.info("PresenceMonitor", "[NTFY] Warning check (first: ${monitor.firstWarning}, second: ${monitor.secondWarning})")
                    // At most one hello is queued per check, even if several devices crossed a
                    // threshold.
                    Handler(Looper.getMainLooper()).post(PresenceCheckTask(monitor, 1))
                }
            }
            else -> {
                val client = monitor.client
                Logger2.info("e", "Sending HELLO request to check for device presence")
                ConfigManager.getInstance()
                val deviceId = DeviceInfo.deviceId()
                val message = AppHelpers.buildCommand("hello", "int", deviceId)
                // When proxies is null the hello is dropped without notice.
                client.proxies?.handleMessage(message)
            }
        }
    }
}
