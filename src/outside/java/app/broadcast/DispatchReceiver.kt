/*
 * Routes each received broadcast to one of several unrelated targets, picked by the integer kind
 * given at construction, and casts target to the type that kind expects. Most kinds pass the
 * intent's action and extras to a single call on the target, such as refreshing connectivity,
 * emitting a power or storage flag, or releasing a player. Kinds 2, 5 and 12 run a small protocol
 * over "ixlelor" actions: web view focus and errors, player commands mapped to numeric codes, and
 * controller state carried in flows. The kind chooses the handler once; only the intent's contents
 * vary between calls.
 */
package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Z_2
import app.analytics.AnalyticsTracker
import app.audio.ResultParser
import app.audio.ResultSink
import app.concurrent.DispatchTask
import app.concurrent.ExecutorHolder
import app.config.ConfigListener
import app.config.ConfigManager
import app.core.PlayerConfig
import app.discovery.ScreenController
import app.ixlelor.IxleLorController
import app.ixlelor.IxleLorEvent
import app.ixlelor.IxleLorSession
import app.ixlelor.ErrorState
import app.ixlelor.PlayerVisibility
import app.ixlelor.ReadyState
import app.ixlelor.VideoScale
import ixlelor.bridge.WebPlayerView
import app.ixlelor.sdk.bridge.KeepAliveController
import app.ixlelor.sdk.model.IxleLorConfig
import app.ixlelor.sdk.model.IxleLorError
import app.ixlelor.sdk.model.PlaybackDirection
import app.ixlelor.sdk.model.PlayerState
import app.ixlelor.sdk.model.TrackList
import app.ixlelor.sdk.timer.IxleLorCountdown
import app.ixlelor.sdk.util.BridgeIntents
import app.ixlelor.sdk.util.ResourceObserver
import app.image.connectivity.ConnectivityMonitor
import app.image.fetch.FocusCompat
import app.image.request.RequestTracker
import app.log.Logger2
import app.logging.JsonMapParser
import app.logging.TagLogger
import app.network.ConnectivityWatcher
import app.network.monitor.AppContext
import app.network.wifi.NetworkState
import app.player3.PlayerAdapter
import app.power.PowerSaveMonitor
import app.ssdp.DeviceInfo
import app.util.StringResolver
import app.work.constraints.ChargingEvents
import app.work.constraints.LowBatteryEvents
import app.work.constraints.PowerSource
import app.work.constraints.StorageEvents
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Objects
import java.util.concurrent.Executor

/**
 * One receiver class serves every kind. The target must already have the type that onReceive casts
 * it to for that kind, or the first broadcast throws ClassCastException. For example, kind 4 needs
 * a ConnectivityWatcher and kind 11 a ScreenController.
 */
public class DispatchReceiver(
    val target: Any,
    val kind: Int,
) : BroadcastReceiver() {

    /**
     * Dispatches on kind alone. Each branch reads only the extras it needs, and the final else
     * branch catches every kind not listed, including negative values, and sends it to a
     * ResultSink.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (this.kind) {
            0 -> {
                (this.target as BroadcastCallback).flush()
            }

            1 -> {
                // Bundle entries are copied key by key into a JSONObject. A key whose value
                // JSONObject.put rejects is logged and skipped, so one bad value does not stop the
                // event from being tracked.
                val properties = JSONObject()
                val args = intent.getBundleExtra("event_args")
                if (args != null) {
                    for (key in args.keySet()) {
                        try {
                            properties.put(key, args[key])
                        } catch (e: JSONException) {
                            JsonMapParser.logWarning(
                                "MixpanelAPI.AL",
                                "failed to add key \"$key\" to properties for tracking bolts event",
                                e
                            )
                        }
                    }
                }
                // The name gets a "$" prefix, so an event_name of "open" is tracked as "$open". A
                // missing extra is inserted by the string template as null and gives "$null".
                val eventName = "$" + intent.getStringExtra("event_name")
                (this.target as AnalyticsTracker).track(eventName, properties)
            }

            2 -> {
                val view = this.target as WebPlayerView
                val logTag = view.logTag
                // Intents whose BridgeIntents.accepts check fails for this view's instanceId are
                // ignored completely.
                if (BridgeIntents.accepts(view.instanceId, intent)) {
                    // A null action becomes the empty string, which matches no branch of the when
                    // below.
                    val action = intent.action ?: ""
                    val keepAlive: KeepAliveController? = view.keepAlive
                    when (action) {
                        "ixlelor.bridge.app.status" -> {
                            // The raw status is stored on the view before focus is changed. The
                            // stored value is also what the error message reads.
                            val status = intent.getStringExtra("status")
                            view.status = status
                            try {
                                val container = view.playerContainer
                                if (container != null) {
                                    val webView = container.view
                                    if (webView != null) {
                                        // "enabled" makes the web view focusable. Any other
                                        // status, including null, only acts when the web view
                                        // holds focus at that moment. It then removes focusability
                                        // and clears focus. Focusability goes through FocusCompat
                                        // on API level 26 and above, and through
                                        // setFocusable(Boolean) on older releases.
                                        if ("enabled".equals(status)) {
                                            if (Build.VERSION.SDK_INT >= 26) {
                                                FocusCompat.enableFocus(webView)
                                            } else {
                                                webView.setFocusable(true)
                                            }
                                        } else if (webView.hasFocus()) {
                                            if (Build.VERSION.SDK_INT >= 26) {
                                                FocusCompat.disableFocus(webView)
                                            } else {
                                                webView.setFocusable(false)
                                            }
                                            webView.clearFocus()
                                        }
                                    }
                                }
                            } catch (th: Throwable) {
                                // A Throwable thrown while the container or web view is read or
                                // changed is logged under the view's logTag and not rethrown, so
                                // the broadcast still completes.
                                val header = "Error setting focusable state for status " + view.status
                                if (header != null) {
                                    Log.e(logTag, header, th)
                                }
                            }
                        }

                        "ixlelor.app.unfocus" -> {
                            val direction = intent.getStringExtra("direction")
                            // The default direction code is 130 when the extra is missing or
                            // empty. up gives 33, down 130, left 17, right 66, and any other
                            // non-empty text gives -1.
                            var focusDirection = 130
                            if (!TextUtils.isEmpty(direction)) {
                                focusDirection = when (direction) {
                                    "up" -> 33
                                    "down" -> 130
                                    "left" -> 17
                                    "right" -> 66
                                    else -> -1
                                }
                            }
                            val webView = view.playerContainer!!.view!!
                            // focusSearch looks for the next view from the web view in the chosen
                            // direction. When it finds none, the safe call skips requestFocus and
                            // focus does not move.
                            val nextFocus = webView.focusSearch(focusDirection)
                            nextFocus?.requestFocus(focusDirection)
                        }

                        "ixlelor.view.load" -> {
                            // A view load refreshes the keep-alive controller and then sets its
                            // state to 3, the same state the keepalive action sets in kind 3.
                            keepAlive!!.refresh()
                            keepAlive.state = 3
                        }

                        "ixlelor.bridge.error", "ixlelor.player.error", "ixlelor.view.error" -> {
                            // The three error actions share one path. Code 100 also refreshes the
                            // keep-alive before the error goes to view.onError. An intent without
                            // an error extra does nothing. Exceptions are logged with the message
                            // "onReceive".
                            try {
                                if (intent.hasExtra("error")) {
                                    val error = intent.getParcelableExtra<IxleLorError>("error")
                                    if (error != null) {
                                        if (error.code == 100) {
                                            keepAlive!!.refresh()
                                        }
                                        view.onError(error)
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e(logTag, "onReceive", e)
                            }
                        }

                        "ixlelor.bridge.config" -> {
                            val config = intent.getParcelableExtra<IxleLorConfig>("config")!!
                            val videoSource = config.videoSource!!
                            // The countdown is restarted only when the video URL resolves to
                            // non-null, a session exists, playback is enabled and the session is
                            // PLAYING.
                            val videoUrl = StringResolver.resolveString(videoSource.primary, videoSource.secondary, false)
                            if (videoUrl != null) {
                                val session = view.session
                                if (session != null) {
                                    val playbackEnabled = session.playbackEnabled
                                    if (playbackEnabled) {
                                        if (playbackEnabled && !TextUtils.isEmpty(videoUrl)) {
                                            Log.e(session.log, "playVideoUrl is not implemented")
                                        }
                                        // While playing, a running countdown is cancelled and
                                        // replaced, so at most one IxleLorCountdown is attached
                                        // to the session at a time.
                                        if (session.state == PlayerState.PLAYING) {
                                            val timer = session.timer
                                            if (timer != null) {
                                                timer.cancel()
                                                session.timer = null
                                            }
                                            val countdown = IxleLorCountdown(session)
                                            session.timer = countdown
                                            countdown.start()
                                        }
                                    }
                                }
                            }
                            // The app source is handled whether or not the video source produced a
                            // URL. A resolved app URL goes to applyView3Config.
                            val appSource = config.appSource!!
                            val appUrl = StringResolver.resolveString(appSource.primary, appSource.secondary, false)
                            if (appUrl != null) {
                                view.applyView3Config(appUrl)
                            }
                        }

                        "ixlelor.bridge.app.ready" -> {
                            // The readiness broadcast uses the action name "ixlelor.ready", the
                            // same name handleIxleLorIntent handles. The instance id is attached
                            // only when it is positive, so an id of 0 sends the intent without it.
                            val readyIntent = Intent("ixlelor.ready")
                            val instanceId = view.instanceId
                            if (instanceId > 0) {
                                readyIntent.putExtra("ixlelor.instanceId", instanceId)
                            }
                            BridgeIntents.sendLocal(view.context, readyIntent)
                        }

                        "ixlelor.app.focus" -> {
                            val direction = intent.getStringExtra("direction")
                            // The payload is built by string concatenation. A direction of "left"
                            // sends {"direction":"left"}, and a missing extra puts the text null
                            // inside the quotes.
                            view.bridge!!.sendEvent(
                                "app.focus",
                                "{\"direction\":\"" + direction + "\"}"
                            )
                        }
                    }
                }
            }

            3 -> {
                // Only two actions are recognised. ixlelor.bridge.keepalive sets state 3 and then
                // refreshes. ixlelor.bridge.app.ready refreshes without changing state. Both post
                // message 1 to the handler with a 30000 ms delay, and every other action is
                // ignored.
                val action = intent.action ?: ""
                val keepAlive = this.target as KeepAliveController
                if (!action.equals("ixlelor.bridge.keepalive")) {
                    if (action.equals("ixlelor.bridge.app.ready")) {
                        keepAlive.refresh()
                        val handler = keepAlive.handler as KeepAliveHandler
                        handler.sendEmptyMessageDelayed(1, 30000L)
                    }
                } else {
                    keepAlive.state = 3
                    keepAlive.refresh()
                    val handler = keepAlive.handler as KeepAliveHandler
                    handler.sendEmptyMessageDelayed(1, 30000L)
                }
            }

            4 -> {
                // The sticky value delivered at registration is skipped, so the watcher refreshes
                // only on broadcasts sent after the receiver was registered.
                if (!this.isInitialStickyBroadcast()) {
                    (this.target as ConnectivityWatcher).refresh()
                }
            }

            5 -> {
                val session = this.target as IxleLorSession
                val log = session.log
                try {
                    // Handling has two steps. The action is first turned into a command number,
                    // with -1 for unknown actions and for the time action. A second when then acts
                    // on that number, and -1 falls through to the empty else.
                    if (BridgeIntents.accepts(session.instanceId, intent)) {
                        val action = intent.action ?: ""
                        var command = -1
                        when (action) {
                            "ixlelor.bridge.time" -> {
                                // A missing timecode reads as -1 and is ignored. For a value such
                                // as 4500, the wall-clock millisecond time and 4500 are stored
                                // before seekTo(4500), so lastTime is always paired with the
                                // moment it was received.
                                val timecode = intent.getLongExtra("timecode", -1L)
                                if (timecode >= 0) {
                                    session.lastTimestamp = Date().getTime()
                                    session.lastTime = timecode
                                    session.seekTo(timecode)
                                }
                            }

                            "ixlelor.bridge.ready" -> {
                                command = 0
                            }

                            "ixlelor.bridge.state" -> {
                                command = 5
                            }

                            "ixlelor.bridge.volume" -> {
                                command = 7
                            }

                            "ixlelor.view.ready" -> {
                                command = 1
                            }

                            "ixlelor.bridge.speed" -> {
                                command = 3
                            }

                            "ixlelor.bridge.tracks" -> {
                                command = 6
                            }

                            "ixlelor.bridge.stage.swipe" -> {
                                command = 10
                            }

                            "ixlelor.bridge.stage" -> {
                                command = 4
                            }

                            "ixlelor.bridge.mute" -> {
                                command = 8
                            }

                            "ixlelor.bridge.videoscale" -> {
                                command = 9
                            }
                        }
                        when (command) {
                            // Command 0 answers a bridge ready with the session's current state,
                            // sent as its wireName in an ixlelor.player.state intent.
                            0 -> {
                                val playerState = session.state
                                val stateIntent = Intent("ixlelor.player.state")
                                stateIntent.putExtra("state", playerState.wireName)
                                session.dispatch(stateIntent)
                            }

                            // Command 3 stores the speed on the session before it is echoed back,
                            // so the dispatched value is the stored one.
                            3 -> {
                                // A missing speed extra defaults to 1.0; the stored value is then
                                // echoed back as ixlelor.player.speed.
                                session.speed = intent.getFloatExtra("speed", 1.0f)
                                val speed = session.speed
                                val speedIntent = Intent("ixlelor.player.speed")
                                speedIntent.putExtra("speed", speed)
                                session.dispatch(speedIntent)
                            }

                            4 -> {
                                "visible".equals(intent.getStringExtra("controls"))
                                Log.e(log, "setControllerVisible is not implemented")
                            }

                            // The state name is looked up in PlayerState.byWireName. An unknown or
                            // missing name gives null and leaves the state unchanged, and an
                            // IllegalArgumentException from the lookup or the update is swallowed.
                            5 -> {
                                val stateName = intent.getStringExtra("state")
                                try {
                                    val playerState = PlayerState.byWireName[stateName]
                                    if (playerState != null) {
                                        session.updateState(playerState)
                                    }
                                } catch (e: IllegalArgumentException) {
                                }
                            }

                            6 -> {
                                val trackList = intent.getParcelableExtra<TrackList>("tracks")
                                Objects.toString(trackList)
                                if (trackList != null) {
                                    Log.e(log, "setSelectedTracks is not implemented")
                                }
                            }

                            7 -> {
                                intent.getIntExtra("volume", 100)
                                Log.e(log, "setVolume is not implemented")
                            }

                            8 -> {
                                intent.getBooleanExtra("mute", false)
                                Log.e(log, "setMute is not implemented")
                            }

                            9 -> {
                                // Scale factors default to 1.0 and pivots to 0.0. The duration is
                                // read as a long, narrowed to Int, and clamped below at 0, so -200
                                // becomes 0.
                                val scaleX = intent.getFloatExtra("scaleX", 1.0f)
                                val scaleY = intent.getFloatExtra("scaleY", 1.0f)
                                val pivotX = intent.getFloatExtra("pivotX", 0.0f)
                                val pivotY = intent.getFloatExtra("pivotY", 0.0f)
                                val newScaleDuration =
                                    intent.getLongExtra("scaleDuration", 0L).toInt()
                                val videoScale = VideoScale(
                                    scaleX,
                                    scaleY,
                                    pivotX,
                                    pivotY,
                                    if (newScaleDuration < 0) 0 else newScaleDuration
                                )
                                val controller = session.controller
                                // sessionState keeps only scales that change the size. An identity
                                // scale updates modeFlow but not the remembered scale, so
                                // ui.status handling can restore the last real zoom later.
                                if (scaleX != 1.0f || scaleY != 1.0f) {
                                    controller.sessionState = videoScale
                                }
                                // modeFlow receives every scale, identity or not. For scaleX 2.0
                                // and scaleY 1.0, both sessionState and modeFlow get the new
                                // VideoScale. For 1.0 and 1.0, only modeFlow does.
                                controller.modeFlow.value = videoScale
                            }

                            10 -> {
                                val direction = intent.getStringExtra("direction")
                                // The swipe direction is looked up in PlaybackDirection.byName,
                                // and the result is not used by this branch.
                                PlaybackDirection.byName[direction]
                            }

                            else -> {
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in this branch, including one thrown by a dispatch, is
                    // reported back as an ixlelor.player.error carrying the exception message
                    // with fixed codes.
                    val error = IxleLorError(
                        101,
                        204,
                        301,
                        e.message
                    )
                    error.toString()
                    val errorIntent = Intent("ixlelor.player.error")
                    errorIntent.putExtra("error", error)
                    session.dispatch(errorIntent)
                }
            }

            6 -> {
                val action = intent.action ?: ""
                // Only ixlelor.bridge.ready is handled: the observer is marked ready and its
                // cached resources dropped before the current configuration is applied again.
                if ("ixlelor.bridge.ready".equals(action)) {
                    // Any action other than ixlelor.bridge.ready leaves the observer untouched.
                    // The target is cast only after the action matches.
                    val observer = this.target as ResourceObserver
                    observer.ready = true
                    observer.cachedResources = null
                    ResourceObserver.updateConfiguration(observer, context.resources.configuration)
                }
            }

            7 -> {
                val monitor = this.target as AppContext
                // Every extra is written as one "key : value" line into intentString, which stays
                // empty when the intent has no extras. The text is used only in the diagnostic
                // report.
                var intentString = ""
                if (intent != null) {
                    val extras = intent.extras
                    if (extras != null) {
                        val stringBuilder = StringBuilder()
                        for (key in extras.keySet()) {
                            stringBuilder.append(String.format("%s : %s\n", *arrayOf<Any?>(key, extras[key])))
                        }
                        intentString = stringBuilder.toString()
                    }
                }
                val report = StringBuilder("\nCurrent BSSID           : ")
                // The monitor's current networkState is read while holding the monitor's lock, and
                // only its bssid goes into the report.
                val currentState = synchronized(monitor) {
                    monitor.networkState as NetworkState
                }
                report.append(currentState.bssid).append("\nNew BSSID                : ").append(Z_2.r())
                    .append("\nNew NetworkInfo          : ")
                // PlayerConfig.context may be null. The connectivity manager is then null too, and
                // null active network info is appended to the report.
                val appContext = PlayerConfig.context
                val connectivityManager =
                    if (appContext != null) appContext.getSystemService("connectivity") as ConnectivityManager? else null
                report.append(connectivityManager?.activeNetworkInfo).append("\nNetwork Broadcast intent : ")
                    .append(intentString)
                Logger2.log(monitor.tag as String, report.toString())
                // The new state comes from the intent's networkInfo extra when present. Its
                // connectivity state and connection type are derived from that NetworkInfo, and
                // SSID, BSSID and internal IP are filled in only when its type is 1.
                var networkState: NetworkState? = null
                if (intent != null && intent.hasExtra("networkInfo")) {
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>("networkInfo")
                    if (networkInfo != null) {
                        val state = NetworkState()
                        state.connectionState = NetworkState.getConnectivityState(networkInfo)
                        state.connectionType = NetworkState.getConnectionTypeOf(networkInfo)
                        if (networkInfo.type == 1) {
                            state.ssid = Z_2.s()
                            state.bssid = Z_2.r()
                            ConfigManager.getInstance()
                            state.internalIp = Z_2.q()
                        }
                        networkState = state
                    }
                }
                // Without a usable networkInfo extra, the state is built from the system's active
                // network instead. The connection is looked up again each time, and null network
                // info goes to the NetworkState helpers when no context is set.
                if (networkState == null) {
                    networkState = NetworkState()
                    val appContext2 = PlayerConfig.context
                    val connectivityManager2 =
                        if (appContext2 != null) appContext2.getSystemService("connectivity") as ConnectivityManager? else null
                    networkState.connectionState =
                        NetworkState.getConnectivityState(connectivityManager2?.activeNetworkInfo)
                    val appContext3 = PlayerConfig.context
                    val connectivityManager3 =
                        if (appContext3 != null) appContext3.getSystemService("connectivity") as ConnectivityManager? else null
                    networkState.connectionType =
                        NetworkState.getConnectionTypeOf(connectivityManager3?.activeNetworkInfo)
                    if (networkState.isWifiOrEthernetConnected()) {
                        networkState.ssid = Z_2.s()
                        networkState.bssid = Z_2.r()
                        ConfigManager.getInstance()
                        networkState.internalIp = Z_2.q()
                    }
                }
                // A Wi-Fi or Ethernet connection registers the monitor's listener with
                // ConfigManager. addIfAbsent keeps repeated broadcasts from adding it twice. Any
                // other connection clears lastSsid to the empty string.
                if (networkState.isWifiOrEthernetConnected()) {
                    ConfigManager.getInstance().listeners.addIfAbsent(monitor.listener as ConfigListener)
                } else {
                    monitor.lastSsid = ""
                }
                // The chosen state is always applied, whichever of the two sources it came from.
                monitor.applyNetworkState(networkState, true)
            }

            8 -> {
                val powerManager = (this.target as PowerSaveMonitor).powerManager
                // With no PowerManager the flag stays as it was. Otherwise it mirrors
                // isPowerSaveMode at the time of the broadcast.
                val isPowerSave: Boolean? = if (powerManager != null) powerManager.isPowerSaveMode else null
                if (isPowerSave != null) {
                    (this.target as PowerSaveMonitor).powerSaveMode = isPowerSave
                }
            }

            9 -> {
                val action = intent.action
                // Only SCREEN_OFF triggers dismiss. Other actions delivered to this receiver are
                // ignored.
                if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    (this.target as androidx.mediarouter.app.g_2).dismiss()
                }
            }

            10 -> {
                val connectivityTarget = this.target as ConnectivityMonitor
                // The previous flag is saved before the new connectivity check, so listeners act
                // only on a change. For example, false then true restarts requests, and true then
                // true does nothing.
                val wasConnected = connectivityTarget.connected
                connectivityTarget.connected = ConnectivityMonitor.isConnected(context)
                if (wasConnected != (this.target as ConnectivityMonitor).connected) {
                    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                        val connected = (this.target as ConnectivityMonitor).connected
                    }
                    val current = this.target as ConnectivityMonitor
                    val listener = current.listener
                    // Only a change to connected restarts requests. The restart runs while holding
                    // the request manager's lock, and a change to disconnected only updates the
                    // flag.
                    if (current.connected) {
                        val requestManager = listener.requestManager as com.bumptech.glide.g_2
                        synchronized(requestManager) {
                            (listener.requestTracker as RequestTracker).restartRequests()
                        }
                    }
                }
            }

            11 -> {
                // Each broadcast that finds a local network calls onLanConnected again. Loss of
                // the network is handled once: only while lanConnected is true does it log, clear
                // the flag and disable the SDK.
                val connected = DeviceInfo.isOnLocalNetwork()
                val screenController = this.target as ScreenController
                if (connected) {
                    screenController.onLanConnected()
                } else if (screenController.lanConnected) {
                    Logger2.warn("VZBSDK_ScreenController", "LAN disconnected")
                    screenController.lanConnected = false
                    screenController.disableSdk()
                }
            }

            12 -> {
                this.handleIxleLorIntent(context, intent)
            }

            13 -> {
                (this.target as PlayerAdapter).release()
            }

            // mode selects which set of actions is understood: 0 for charging, 1 for low battery,
            // and any other value for storage. A null action returns before anything is emitted.
            14 -> {
                val source = this.target as PowerSource
                val mode = source.mode
                if (mode == 0) {
                    val action = intent.action ?: return
                    TagLogger.getInstance()
                    val tag = ChargingEvents.tag
                    when (action) {
                        // Power disconnected and discharging both emit false. Power connected and
                        // charging both emit true, and other actions emit nothing.
                        Intent.ACTION_POWER_DISCONNECTED, "android.os.action.DISCHARGING" -> {
                            source.emit(false)
                        }

                        "android.os.action.CHARGING", Intent.ACTION_POWER_CONNECTED -> {
                            source.emit(true)
                        }
                    }
                } else if (mode == 1) {
                    if (intent.action == null) return
                    TagLogger.getInstance()
                    val tag = LowBatteryEvents.tag
                    intent.action
                    val batteryAction = intent.action
                    if (batteryAction != null) {
                        val hash = batteryAction.hashCode()
                        // The hash comparison only narrows the choice, and equals confirms the
                        // exact action. Battery low emits false, battery okay emits true, and
                        // anything else emits nothing.
                        if (hash != -1980154005) {
                            if (hash == 490310653 && batteryAction.equals(Intent.ACTION_BATTERY_LOW)) {
                                source.emit(false)
                            }
                        } else if (batteryAction.equals(Intent.ACTION_BATTERY_OKAY)) {
                            source.emit(true)
                        }
                    }
                } else {
                    if (intent.action == null) return
                    TagLogger.getInstance()
                    val code = StorageEvents.code
                    intent.action
                    val storageAction = intent.action
                    if (storageAction != null) {
                        val hash = storageAction.hashCode()
                        // The same hash-then-equals check applies to storage actions. Storage low
                        // emits false and storage ok emits true.
                        if (hash != -1181163412) {
                            if (hash == -730838620 && storageAction.equals(Intent.ACTION_DEVICE_STORAGE_OK)) {
                                source.emit(true)
                            }
                        } else if (storageAction.equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
                            source.emit(false)
                        }
                    }
                }
            }

            // No work is done here. A DispatchTask built with code 0, this receiver and the
            // context is handed to the holder's executor, which decides which thread runs it.
            15 -> {
                ((this.target as ExecutorHolder).executor as Executor).execute(DispatchTask(0, this, context))
            }

            else -> {
                // The sticky value delivered at registration is skipped. For later broadcasts,
                // ResultParser combines the intent with the sink's extras and flags, and the
                // parsed result is passed to accept.
                if (!this.isInitialStickyBroadcast()) {
                    val resultListenerWrapper = this.target as ResultSink
                    val asResult = ResultParser.parse(
                        context,
                        intent,
                        resultListenerWrapper.extras,
                        resultListenerWrapper.flags
                    )
                    resultListenerWrapper.accept(asResult)
                }
            }
        }
    }

    /**
     * Handles the controller-side actions for kind 12. A null action, or an action not listed,
     * leaves the controller unchanged.
     */
    private fun handleIxleLorIntent(context: Context, intent: Intent) {
        val action = intent.action
        if (action != null) {
            val controller = this.target as IxleLorController
            when (action) {
                "ixlelor.error" -> {
                    val ixleLorError = intent.getParcelableExtra<IxleLorError>("error")
                    // Only code 100 counts as fatal. Other errors, and a missing error extra, are
                    // only logged.
                    val isFatal = ixleLorError != null && ixleLorError.code == 100
                    // The description is the error's message when it is not blank, then the
                    // error's toString, then a fixed fallback text. For a code 100 error with a
                    // blank message, the log shows fatal=true and the toString text.
                    val description = ixleLorError?.message?.takeIf { !it.isBlank() }
                        ?: ixleLorError?.toString()
                        ?: "Unknown IxleLor error"
                    Log.w("IxleLorController", "▷ EASE_LIVE_ERROR fatal=" + isFatal + " reason=" + description)
                    if (isFatal) {
                        controller.cancelAttachJob()
                        // Fallback is tried only when it has not been used yet and programId is
                        // not the placeholder literal. Otherwise the error is reported as final.
                        var shouldFallback = !controller.fallbackUsed
                        if (controller.programId == "YOUR_FALLBACK_PROGRAM_ID") {
                            shouldFallback = false
                        }
                        if (shouldFallback) {
                            controller.reportError("sdk_error_retrying: $description", null)
                            IxleLorController.forceStaticProgramFallback(controller, description)
                        } else {
                            controller.reportError("sdk_error: $description", null)
                            // On a final error, destroy failures are swallowed. The reference is
                            // cleared either way, and an ErrorState with the description is
                            // emitted last.
                            try {
                                val webPlayer = controller.webPlayer
                                webPlayer?.destroy()
                            } catch (e: Throwable) {
                            }
                            controller.webPlayer = null
                            controller.emitState(ErrorState(description))
                        }
                    }
                }

                "ixlelor.bridge.message" -> {
                    val payload = intent.getStringExtra("jsonString")
                    if (payload != null && !payload.isBlank()) {
                        // Any exception while the payload is parsed or handled, such as malformed
                        // JSON, is caught by runCatching. It is logged with the full payload and
                        // does not escape onReceive.
                        val failure = runCatching {
                            var json = JSONObject(payload)
                            // optString returns an empty string, never null, for a missing event.
                            // Such a payload matches no branch and changes nothing.
                            val event = json.optString("event")
                            var metadata = json.optJSONObject("metadata")
                            if (metadata == null) {
                                metadata = json.optJSONObject("metadata")
                            }
                            Objects.toString(metadata)
                            if (event != null) {
                                val eventFlow = controller.eventFlow
                                when (event) {
                                    "overlay.status" -> {
                                        // A missing metadata object, a missing showing object, or
                                        // neither sidebar key all leave sidebarShown null, and the
                                        // controller is then left unchanged.
                                        val showing = metadata?.optJSONObject("showing")
                                        var sidebarShown: Boolean? = null
                                        if (showing != null) {
                                            // Both spellings of the sidebar key are accepted, the
                                            // "SideBar" one checked first. true sets retrying;
                                            // false emits IxleLorEvent only when retrying is
                                            // already set, and retrying is not cleared here.
                                            if (showing.has("liveStatsSideBar")) {
                                                sidebarShown = showing.optBoolean("liveStatsSideBar")
                                            } else if (showing.has("liveStatsSidebar")) {
                                                sidebarShown = showing.optBoolean("liveStatsSidebar")
                                            }
                                        }
                                        when (sidebarShown) {
                                            true -> controller.retrying = true
                                            false -> if (controller.retrying) {
                                                eventFlow.tryEmit(IxleLorEvent)
                                            }
                                            null -> {
                                            }
                                        }
                                    }

                                    "isDataOverlayOpen" -> {
                                        // A missing metadata object or a missing key counts as
                                        // open here, so the default is to set retrying. Only an
                                        // explicit false can emit IxleLorEvent, and only when
                                        // retrying is already set.
                                        val overlayOpen =
                                            if (metadata != null) metadata.optBoolean("isDataOverlayOpen", true) else true
                                        if (overlayOpen) {
                                            controller.retrying = true
                                        } else if (controller.retrying) {
                                            eventFlow.tryEmit(IxleLorEvent)
                                        }
                                    }

                                    "isOpen" -> {
                                        // Unlike isDataOverlayOpen, this event defaults to false
                                        // and can only set retrying, never emit.
                                        if (metadata != null && metadata.optBoolean("isDataOverlayOpen", false)) {
                                            controller.retrying = true
                                        }
                                    }

                                    "ui.status" -> {
                                        // From here on the metadata, when present, is read instead of the root payload
                                        if (metadata != null) {
                                            json = metadata
                                        }
                                        // uiReadyFlow is only ever set to true here, and the value
                                        // check avoids writing the same value again.
                                        if (json.optBoolean("uiReady", false)) {
                                            val uiReadyFlow = controller.uiReadyFlow
                                            if (!uiReadyFlow.value) {
                                                uiReadyFlow.value = true
                                            }
                                        }
                                        // A true isVideoScaled restores the remembered
                                        // sessionState into modeFlow when one exists and differs.
                                        // A false value resets the scale to 1.0 and keeps the
                                        // pivot and duration. For example, 2.0x at pivot (0.5,
                                        // 0.5) with 300 ms becomes VideoScale(1.0, 1.0, 0.5, 0.5,
                                        // 300).
                                        if (json.has("isVideoScaled")) {
                                            val isVideoScaled = json.optBoolean("isVideoScaled", false)
                                            val modeFlow = controller.modeFlow
                                            if (isVideoScaled) {
                                                val videoScale = controller.sessionState
                                                if (videoScale != null && modeFlow.value != videoScale) {
                                                    modeFlow.value = videoScale
                                                }
                                            } else {
                                                val current = modeFlow.value
                                                if (current.scaleX != 1.0f || current.scaleY != 1.0f) {
                                                    val pivotX = current.pivotX
                                                    val pivotY = current.pivotY
                                                    val durationMs = current.durationMs
                                                    modeFlow.value = VideoScale(1.0f, 1.0f, pivotX, pivotY, durationMs)
                                                }
                                            }
                                        }
                                        // "liveStats" sets retrying; "menu" emits IxleLorEvent
                                        // only when retrying is set. optString gives "" when
                                        // activeMenu is absent, which matches neither.
                                        val activeMenu = json.optString("activeMenu")
                                        if (activeMenu == "liveStats") {
                                            controller.retrying = true
                                        } else if (activeMenu == "menu" && controller.retrying) {
                                            eventFlow.tryEmit(IxleLorEvent)
                                        }
                                    }
                                }
                            }
                        }.exceptionOrNull()
                        if (failure != null) {
                            Log.w("IxleLorController", "Failed to parse BRIDGE_MESSAGE payload=$payload", failure)
                        }
                    }
                }

                "ixlelor.bridge.app.status" -> {
                    val status = intent.getStringExtra("status")
                    if (status != null) {
                        // Status values other than disabled, enabled and hidden, and a missing
                        // status, leave the controller as it is.
                        when (status) {
                            "disabled" -> {
                                // Disabling is the only status that tears down. It sets the state,
                                // hides the container with visibility 8, destroys the web player
                                // while swallowing any failure, drops the reference and cancels
                                // the attach job.
                                controller.stateFlow.value = PlayerVisibility.DISABLED
                                val view = controller.container
                                if (view != null) {
                                    view.setVisibility(8)
                                }
                                try {
                                    val webPlayer = controller.webPlayer
                                    webPlayer?.destroy()
                                } catch (th: Throwable) {
                                }
                                controller.webPlayer = null
                                controller.cancelAttachJob()
                            }

                            "enabled" -> {
                                // Enabling and hiding only change the state flow and the container
                                // visibility, 0 for enabled and 4 for hidden. The web player and
                                // the attach job are left alone.
                                controller.stateFlow.value = PlayerVisibility.ENABLED
                                val view = controller.container
                                if (view != null) {
                                    view.setVisibility(0)
                                }
                            }

                            "hidden" -> {
                                controller.stateFlow.value = PlayerVisibility.HIDDEN
                                val view = controller.container
                                if (view != null) {
                                    view.setVisibility(4)
                                }
                            }
                        }
                    }
                }

                "ixlelor.ready" -> {
                    val programId = controller.programId
                    // Readiness cancels any pending attach job before ReadyState is emitted.
                    controller.cancelAttachJob()
                    controller.emitState(ReadyState)
                }
            }
        }
    }
}
