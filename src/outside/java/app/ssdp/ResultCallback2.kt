/*
 * ResultCallback2 is one callback type serving six roles, chosen by kind, with target and payload
 * cast differently for each. Kinds 0 and 1 report config and IPv6 fetches, kinds 2 and 3 gather
 * attributes through an AttributeCollector, and kind 4 resolves an SSDP device for the scanner's
 * waiting listeners. Any other kind ties the callback to a CommandBase, whose state values 3, 4
 * and 5 mark it as settled so that a late success or failure is ignored; its failures are retried
 * while retriesLeft and the retry policy allow. Every branch casts without checking, so a wrong
 * object for the kind fails with ClassCastException.
 */
package app.ssdp

import android.bluetooth.BluetoothAdapter
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Z_2
import app.bridge.DispatchHandler
import app.config.AppConfigHolder
import app.config.ConfigFailureCallback
import app.config.Ipv6FetchCallback
import app.discovery.ScreenController
import app.discovery.SsdpDevice
import app.discovery.SsdpScanner
import command.CommandBase
import command.ErrorResult
import command.ResultCallback
import logging.Logger2
import metrics.AttributeCollector
import org.json.JSONObject

class ResultCallback2 : ResultCallback {
    /**
     * Selects the branch in both onSuccess and onFailure: 0 to 4 have their own handling, and
     * every other value is the command case.
     */
    val kind: Int
    /**
     * Its meaning depends on kind: the outer callback for 0, 1, 2 and the command case, the
     * AttributeCollector for 3, and the SsdpDevice in the kind 4 failure path.
     */
    val target: Any?
    val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    // Same fields, with the two objects passed in the opposite order.
    constructor(kind: Int, payload: Any?, target: Any?, payloadFirst: Boolean) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> {
                val str = result as String
                val c = target as ConfigFailureCallback

                // Parsing runs on a fresh DispatchHandler with an AppConfigHolder delegate.
                // c.onSuccess(true) is inside the try, so an exception it throws also ends in
                // c.onFailure, with code "UNKNOWN" and the exception's message, which may be null.
                try {
                    Logger2.debug("b", "Config fetch successful")
                    val handler = DispatchHandler(28, false)
                    handler.delegate = AppConfigHolder(27)
                    handler.parseConfig(str)
                    c.onSuccess(true)
                } catch (exception: Exception) {
                    Logger2.error("b", "Failed parsing JSON response with a recoverable exception. Getting into recovery mode.")
                    val message = exception.message
                    val errorResult = ErrorResult("UNKNOWN", message)
                    c.onFailure(errorResult)
                }
            }
            1 -> {
                val newConfig = result as String

                // The address is stored in the static AppConfigHolder.ipv6Address before the
                // callback runs, so the callback already sees the new value.
                AppConfigHolder.ipv6Address = newConfig
                (target as Ipv6FetchCallback).onSuccess(newConfig)
            }
            2 -> {
                // The possibly null JSONObject is passed straight through.
                val data = result as JSONObject?
                (target as ResultCallback).onSuccess(data)
            }
            3 -> {
                val data = result as JSONObject?
                val collector = target as AttributeCollector
                val callback = payload as ResultCallback2
                // The lock on the attributes map, which the kind 3 failure path also takes, covers
                // both merging and reporting. Each key of the response is put into the map, so a
                // later value overwrites an existing one for the same key. A null response adds
                // nothing, but payload is still reported finished.
                synchronized(collector.attributes) {
                    try {
                        if (data != null) {
                            val keys = data.keys()
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    collector.attributes.put(key, data.get(key))
                                }
                            }
                        }
                        collector.onProviderFinished(callback)
                    } catch (e: Exception) {
                        throw NullPointerException()
                    }
                }
            }
            4 -> {
                val device = result as SsdpDevice
                val now = System.currentTimeMillis()
                Logger2.verbose("SSDPPerformance", "---------- SUCCESS Instance dump----------")
                Logger2.verbose("SSDPPerformance", "Timestamp = $now")
                Logger2.verbose("SSDPPerformance", device.toString())
                Logger2.verbose("SSDPPerformance", "----------SUCCESS Instance dump----------")

                for (element in (payload as SsdpScanner).listeners) {
                    if (element != null) {
                        Logger2.debug("SSDPIDManager", "Service detected: " + device.ip)
                        // The device is taken only when Z_2.q() equals its ip; other responses are
                        // logged and skipped.
                        if (Z_2.q() == device.ip) {
                            // On a match, the manager records the resolved id and the device and
                            // stores the id in shared preferences with commit, which writes
                            // synchronously. It then stops the scan, detaches this listener, and
                            // notifies each waiting callback once, clearing the list so that none
                            // is notified twice.
                            element.manager.deviceId = device.resolveDeviceId()
                            val manager = element.manager
                            manager.device = device
                            // The elapsed time, measured from manager.startTime, is used only in
                            // the log line.
                            val elapsed = System.currentTimeMillis() - element.manager.startTime
                            Logger2.debug("SSDPIDManager", "This device's service found!\n\tIP = " +
                                    device.ip + "\n\tID = " + manager.deviceId +
                                    "\n\tDiscovered in: " + elapsed + "ms")
                            ScreenController.getInstance().context.getSharedPreferences("belsario_ssdp_id_manager", 0).edit().putString("belsario_device_id", element.manager.deviceId).commit()
                            element.manager.scanner.stop()
                            element.manager.scanner.listeners.remove(element)

                            val callbacks = element.manager.callbacks
                            if (callbacks != null) {
                                for (callback in callbacks) {
                                    callback.onDeviceResolved(device)
                                }
                                callbacks.clear()
                            }
                        }
                    }
                }
            }
            else -> {
                val container = payload as CommandBase
                // A state of 3, 4 or 5 means the command already timed out, was cancelled or
                // finished, so the success is only logged. Otherwise state 4 is set first, under
                // the same lock that onFailure checks, so a later failure is ignored. Then cleanup
                // runs, and the callback held in callbackRef, if present, receives the result
                // while the lock is still held.
                synchronized(container) {
                    val state = container.state
                    if (3 != state && 5 != state && 4 != state) {
                        container.state = 4
                        container.cleanup()
                        Logger2.verbose(container.tag, "Command success!")

                        val cont = container.callbackRef?.get() as ResultCallback?
                        cont?.onSuccess(result)
                    } else {
                        Logger2.verbose(container.tag, "Success ignored because command timed out, cancelled or finished")
                    }
                }
            }
        }
    }

    override fun onFailure(error: ErrorResult) {
        when (kind) {
            0 -> {
                // Here payload is the URL string, used only in the log.
                Logger2.debug("b", "Config fetch failed for url= " + (payload as String) + " with error=" + error.message)
                (target as ConfigFailureCallback).onFailure(error)
            }
            1 -> {
                Logger2.debug("b", "IPv6 fetch failed for url = " + (payload as String) + " with error = " + error.message)
                (target as Ipv6FetchCallback).onFailure(error)
            }
            2 -> {
                Logger2.verbose("VZBMetrics_CollectAttributesCommand", "Failure occurred while collecting attributes, error: " + error.code + ", message: " + error.message)

                // A timeout is not passed on as a failure: for EXCEEDED_TIMEOUT, whatever
                // attributes the collector in payload holds so far go to the caller as a success.
                // Any other code is forwarded as a failure.
                val timedOut = error.code == "EXCEEDED_TIMEOUT"
                val callback = target as ResultCallback
                if (timedOut) {
                    callback.onSuccess((payload as AttributeCollector).attributes)
                } else {
                    callback.onFailure(error)
                }
            }
            3 -> {
                Logger2.error("VZBMetrics_CollectAttributesCommand", "Failed to fetch attributes from provider null: error: " + error.code + ", message: " + error.message)

                // A failed provider adds nothing but is still reported finished under the same
                // lock, just as on success.
                val collector = target as AttributeCollector
                val callback = payload as ResultCallback2
                synchronized(collector.attributes) {
                    collector.onProviderFinished(callback)
                }
            }
            4 -> {
                Logger2.error("q", "GET_SERVICE_INFO cmd failed! " + error.message)

                // Even when the service-info command fails, a listener resolves target's device
                // when Z_2.q() is non-null and equals the device's ip; a friendly name is set on
                // the device instead of a resolved id.
                for (managerHolder in (payload as SsdpScanner).listeners) {
                    if (managerHolder != null) {
                        val device = target as SsdpDevice
                        Logger2.debug("SSDPIDManager", "Service detection failed for " + device.ip)
                        val localIp = Z_2.q()

                        if (localIp != null && localIp == device.ip) {
                            val manager = managerHolder.manager
                            manager.device = device
                            val app = manager.app

                            // Bluetooth adapter name first, then the device_name setting.
                            val friendly: String? = if (app != null) {
                                try {
                                    run friendly@{
                                        if (ContextCompat.checkSelfPermission(app, "android.permission.BLUETOOTH") == 0) {
                                            // Permission value 0 is
                                            // PackageManager.PERMISSION_GRANTED. Any exception
                                            // while reading the adapter name, including when there
                                            // is no default adapter, gives null, and the code
                                            // falls through to the settings name.
                                            val bluetoothName = try { BluetoothAdapter.getDefaultAdapter().name } catch (e: Exception) { null }
                                            Logger2.debug("SSDPIDManager", "Friendly name from Bluetooth = " + bluetoothName)
                                            if (!TextUtils.isEmpty(bluetoothName)) {
                                                return@friendly bluetoothName
                                            }
                                        }
                                        var settingsName: String? = Settings.Global.getString(app.contentResolver, "device_name")
                                        Logger2.info("SSDPIDManager", "Friendly name from Settings = " + settingsName)
                                        if (TextUtils.isEmpty(settingsName)) {
                                            settingsName = "UNKNOWN"
                                        }
                                        settingsName
                                    }
                                } catch (e: Exception) {
                                    // Any other exception makes the name "UNKNOWN" rather than
                                    // failing the resolution.
                                    Logger2.log("SSDPIDManager", "Exception while trying to find friendly name", 5, e)
                                    "UNKNOWN"
                                }
                            } else {
                                "UNKNOWN"
                            }

                            // friendly is never null or empty here: every path yields a non-empty
                            // Bluetooth or settings name, or "UNKNOWN".
                            device.friendlyName = friendly
                            val elapsed = System.currentTimeMillis() - manager.startTime

                            Logger2.debug("SSDPIDManager", "Device instance created as service detection failed!\n\tIP = " + device.ip +
                                    "\n\tFriendly Name = " + friendly +
                                    "\n\tDiscovered in: " + elapsed + "ms")

                            // The tail matches the success path: stop scanning, detach the
                            // listener, notify each non-null callback once, and clear the list.
                            manager.scanner.stop()
                            manager.scanner.listeners.remove(managerHolder)
                            val callbacks = manager.callbacks

                            if (callbacks != null) {
                                for (item in callbacks) {
                                    if (item != null) {
                                        item.onDeviceResolved(device)
                                    }
                                }
                                callbacks.clear()
                            }
                        }
                    }
                }
            }
            else -> {
                val c = payload as CommandBase
                // For a command already settled in state 3, 4 or 5, cleanup runs again and the
                // failure is dropped.
                synchronized(c) {
                    val state = c.state
                    if (3 == state || 5 == state || 4 == state) {
                        Logger2.verbose(c.tag, "Failure ignored because command timed out, canceled or finished")
                        c.cleanup()
                        return
                    }
                }
                // retriesLeft is decremented on every unsettled failure, outside the lock.
                val retries = c.retriesLeft - 1
                c.retriesLeft = retries

                // The command gives up when no retries remain, or when a retry policy exists and
                // does not return true for this error; with no policy, it retries while retries
                // stay above 0. Example: with no policy, retriesLeft 3 becomes 2 and the command
                // retries; retriesLeft 1 becomes 0, and the command gives up whatever the policy
                // says.
                if ((retries <= 0 || c.retryPolicy != null) &&
                    (retries <= 0 || c.retryPolicy?.shouldRetry(error) != true)
                ) {
                    // The state is checked again under the lock because a timeout or cancel may
                    // have settled the command since the first check. Only then are state 4 and
                    // cleanup applied, and the outer callback is told after the lock is released.
                    synchronized(c) {
                        val s = c.state
                        if (3 == s || 5 == s || 4 == s) {
                            Logger2.verbose(c.tag, "Failure ignored because command timed out, canceled or finished")
                            return
                        }
                        c.state = 4
                        c.cleanup()
                    }
                    Logger2.verbose(c.tag, "Done with retries - calling onFailure")
                    (target as ResultCallback).onFailure(error)
                    return
                }
                Logger2.verbose(c.tag, "Retrying command")
                // The same command object is executed again, with target as its callback.
                c.execute(target as ResultCallback, false)
            }
        }
    }
}
