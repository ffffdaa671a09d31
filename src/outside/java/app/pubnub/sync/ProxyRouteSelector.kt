/*
 * Behaves in one of two ways, depending on which constructor built it. The config-based
 * constructor builds an ordered proxy list and sets nextProxyIndex to 0, which hasMoreRoutes
 * compares against. The dispatcher-based constructor puts a PresenceMonitor into state.
 * sendMessage reads that monitor to drop unfinished status messages, then wraps the body under a
 * header and publishes it on channel.
 */
package app.pubnub.sync

import androidx.fragment.app.W_2
import app.config.ConfigManager
import app.callback.ErrorResult
import app.callback.ResultCallback2
import app.discovery.EventDispatcher
import app.json.AppHelpers
import app.json.JsonMapParser
import app.log.Logger2
import app.net.Call
import app.net.ClientConfig
import app.net.Unit
import app.presence.PresenceMonitor
import app.presence.PresenceOptions
import app.result.EmptyResult
import app.route.RouteDatabase
import app.ssdp.DeviceInfo
import app.util.ProxyLists
import org.json.JSONObject
import java.net.Proxy
import java.util.ArrayList
import java.util.HashMap

class ProxyRouteSelector {
    var state: Any? = null
    var isConnected: Boolean = false
    var channel: Any? = ""
    var nextProxyIndex: Int = -1
    var proxies: Any? = null
    val failedRoutes: Any?
    val call: Cloneable
    var routeDatabase: Any? = null

    constructor(c: ClientConfig, routeDatabase: RouteDatabase, call: Call, a: Boolean) {
        this.channel = c
        this.routeDatabase = routeDatabase
        this.call = call
        this.isConnected = a
        this.proxies = EmptyResult.EMPTY
        state = this.proxies
        failedRoutes = ArrayList<Any?>()
        val url: Unit = c.url
        val proxy: Proxy? = c.proxy
        // An explicit proxy wins; a URI without a host gets a single NO_PROXY; otherwise the
        // selector's result is copied, falling back to NO_PROXY when it is null or empty.
        val list: List<Proxy> = if (proxy != null) {
            JsonMapParser.listOf(proxy)
        } else {
            val uri = url.toUri()
            if (uri.host == null) {
                ProxyLists.ofAll(arrayOf(Proxy.NO_PROXY))
            } else {
                val list1: List<Proxy>? = c.proxySelector.select(uri)
                if (list1 != null && list1.isNotEmpty()) {
                    ProxyLists.copyOf(list1)
                } else {
                    ProxyLists.ofAll(arrayOf(Proxy.NO_PROXY))
                }
            }
        }
        this.proxies = list
        nextProxyIndex = 0
    }

    constructor(h: EventDispatcher) {
        this.call = HashMap<Any, Any>()
        this.failedRoutes = h
        state = PresenceMonitor(PresenceOptions(), this)
    }

    fun hasMoreRoutes(): Boolean {
        // Example: with two proxies and nextProxyIndex 2, this is true only when failedRoutes
        // holds an entry.
        return nextProxyIndex < (proxies as List<*>).size || !(failedRoutes as ArrayList<*>).isEmpty()
    }

    fun sendMessage(txid: Int, sessionState: String, body: JSONObject?, onSyncMessageSendListener: ResultCallback2) {
        // Neither constructor sets isConnected to true for the dispatcher path, so sends are
        // dropped with a warning and no callback until it is set elsewhere.
        if (!isConnected) {
            Logger2.warn("e", "Attempt to send msg when isConnected id false")
            return
        }

        var header: JSONObject? = null
        try {
            ConfigManager.getInstance().let { configManager ->
                header = JSONObject()
                header?.put("id", DeviceInfo.deviceId())
                header?.put("app", configManager.getAppIdWithoutVersion())
                header?.put("tx", txid)
                header?.put("ss", sessionState)
            }
        } catch (e: Exception) {
            // A null header is turned into a GENERIC_ERROR callback below instead of sending a
            // body without a header.
            header = null
        }

        var syncMessage: JSONObject? = null
        try {
            syncMessage = JSONObject().apply {
                put("h", header)
                put("b", body)
            }
        } catch (e: Exception) {
        }

        if (header == null || syncMessage == null) {
            Logger2.debug("e", "sendMsgWithBody: h=$header b=$body")
            onSyncMessageSendListener.onError(ErrorResult("GENERIC_ERROR", "Sync message is null"))
            return
        }

        body?.let {
            val cmdName = AppHelpers.getCommandName(it)
            val vstatus = it.optJSONObject("vstatus")
            val status = if (vstatus != null) vstatus.optString("st") else "UNKNOWN"
            // A status command is dropped with no callback when its st is not INTERRUPTED, FAILED
            // or FINISHED and no devices are tracked. A missing vstatus counts as UNKNOWN and is
            // dropped the same way.
            if ("status" == cmdName
                && "INTERRUPTED" != status
                && "FAILED" != status
                && "FINISHED" != status
                && ((state as PresenceMonitor).devices.isEmpty())) {
                Logger2.debug("e", "FILTERING MESSAGE: $body")
                return
            }
        }

        Logger2.debug("e", "[SEND] $syncMessage")

        val c = channel as String?
        if (W_2.b == null) {
            W_2.U()
        }
        // A null channel skips publishing without notifying the callback.
        c?.let {
            Logger2.debug("BelsarioPubnub", "[$c] SEND $syncMessage")
            W_2.b.publish(it, syncMessage, SendCallback(onSyncMessageSendListener))
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
