package com.ralvonex.ballylive.feature.ixlelor

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralvonex.ballylive.feature.data.di.ApplicationScope
import com.ralvonex.ballylive.feature.domain.model.IxleLorConfig
import com.datadog.android.rum.GlobalRumMonitor
import com.datadog.android.rum.RumErrorSource
import com.valsafen.android.api.player.Player

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONObject

import tv.ixlelor.easelivesdk.IxleLor
import tv.ixlelor.easelivesdk.model.PlayerState
import tv.ixlelor.easelivesdk.player.SecondScreenPlayerPlugin

/**
 * Owns one IxleLor SDK session attached to a host container, and exposes an
 * observable state machine to the code that attaches / detaches it.
 *
 * Project metadata is validated before the SDK is constructed. If the
 * requested program fails to load, the session falls back once to the
 * configured static program.
 */
@Singleton
class IxleLorController @Inject constructor(
    private val config: IxleLorConfig,
    @ApplicationScope private val appScope: CoroutineScope,
) {

    sealed class BridgeEvent {
        /** User closed the in-player stat overlay from inside IxleLor's web view. */
        data object StatsClosed : BridgeEvent()
    }

    enum class BridgeStatus { ENABLED, HIDDEN, DISABLED }

    private val validator = IxleLorConfigValidator()

    private val _state = MutableStateFlow<IxleLorState>(IxleLorState.Idle)
    val state: StateFlow<IxleLorState> = _state.asStateFlow()

    private val _bridgeStatus = MutableStateFlow(BridgeStatus.ENABLED)
    val bridgeStatus: StateFlow<BridgeStatus> = _bridgeStatus.asStateFlow()

    /** True once IxleLor's web view has signaled it's ready to show the Live Stats button. */
    private val _uiReady = MutableStateFlow(false)
    val uiReady: StateFlow<Boolean> = _uiReady.asStateFlow()

    /**
     * Last non-identity scale the SDK asked the player plugin to use. Cached so
     * we can re-apply it from the BRIDGE_MESSAGE handler (see [handleBridgeMessage]).
     */
    private var cachedVideoScale: IxleLorVideoScale? = null

    private val _videoScale = MutableStateFlow(IxleLorVideoScale.IDENTITY)
    val videoScale: StateFlow<IxleLorVideoScale> = _videoScale.asStateFlow()

    /**
     * A slow collector can fall up to 16 events behind before tryEmit starts failing.
     */
    private val _bridgeEvents = MutableSharedFlow<BridgeEvent>(
        extraBufferCapacity = 16,
    )
    val bridgeEvents: SharedFlow<BridgeEvent> = _bridgeEvents.asSharedFlow()

    // ─── Live session state ──────────────────────────────────────────────────
    private var ixleLor: IxleLor? = null
    private var ixleLorPlugin: IxleLorPlayerPlugin? = null
    private var attachedActivity: Activity? = null
    private var attachedContainer: ViewGroup? = null
    private var attachedPlayer: Player? = null
    private var fallbackProgramStartTimeMs: Long? = null
    private var playerIsLive: Boolean = false
    private var playerSyncJob: Job? = null
    private var currentProgramId: String? = null
    private var statsOverlayOpenObserved: Boolean = false

    // Load-timeout watchdog so we don't stall the UI if IxleLor never fires READY.
    private var loadingWatchdogJob: Job? = null

    // In-flight validation/setup coroutine. Tracked so overlapping attach()
    // calls are short-circuited instead of racing multiple validations.
    private var attachJob: Job? = null

    // LocalBroadcastManager registration for the SDK's broadcasts.
    private var receiverRegistration: BroadcastReceiverRegistration? = null

    /**
     * Begin attaching IxleLor's overlay to [container] using [activity] as the
     * SDK's Context. Safe to call more than once — duplicates are ignored while
     * one is in flight.
     *
     * Any throwable escaping IxleLor's initializer is caught and surfaced as
     * [IxleLorState.Error].
     */
    fun attach(
        activity: Activity,
        container: ViewGroup,
        gameProgramIdOverride: String? = null,
        openImmediately: Boolean = false,
    ) {
        // A blank override counts as none, so the session uses the configured static program.
        val programId = gameProgramIdOverride?.takeIf { it.isNotBlank() }
            ?: config.staticProgramId
        Log.d(
            TAG,
            "▶ attach() called config=${config.summary()} " +
                "programId=$programId (override=${gameProgramIdOverride?.takeIf { it.isNotBlank() } ?: "none"}) " +
                "container=${container.javaClass.simpleName}@${container.hashCode()}",
        )

        // Returns before any target or session field changes, so an existing session stays
        // attached while the state shows Error.
        if (!config.isValid()) {
            val msg = "IxleLor config invalid (account/project/staticProgram/env missing)"
            Log.w(TAG, msg)
            setState(IxleLorState.Error(msg))
            return
        }

        // Identity comparison, so only the very same Activity and ViewGroup instances count as a
        // duplicate.
        val isSameTarget =
            attachedContainer === container && attachedActivity === activity
        if (isSameTarget && (ixleLor != null || attachJob?.isActive == true)) {
            Log.d(TAG, "attach(): same activity+container already in flight or attached — ignoring duplicate call")
            return
        }
        // detach() cancels the pending job, destroys the SDK and resets every field and the state
        // to Idle, so it has to run before the new target fields below are written.
        if (ixleLor == null && attachJob?.isActive == true) {
            Log.d(TAG, "attach(): different target — tearing down previous session before re-attaching")
            detach()
        } else if (ixleLor != null) {
            Log.d(TAG, "attach(): different target — tearing down previous session before re-attaching")
            detach()
        }

        attachedActivity = activity
        attachedContainer = container
        currentProgramId = programId
        statsOverlayOpenObserved = false
        _uiReady.value = false
        cachedVideoScale = null
        _videoScale.value = IxleLorVideoScale.IDENTITY
        openImmediatelyOnAttach = openImmediately
        // With no override the session already runs on the static program, so marking the fallback
        // as used means a failure surfaces as Error instead of retrying the same program.
        fallbackUsed = gameProgramIdOverride.isNullOrBlank()
        // Loading is published before the coroutine starts, which replaces the Idle left by a
        // preceding detach().
        setState(IxleLorState.Loading)
        _bridgeStatus.value = BridgeStatus.ENABLED

        attachJob = appScope.launch {
            val result = validator.validateProject(config)
            // detach() cancels this job; the check keeps a validation result that arrives after
            // cancellation from touching state.
            if (!isActive) return@launch
            if (!handleValidation(result)) return@launch
            // The SDK is built from an Activity and a ViewGroup, and Android views must be touched
            // on the main thread.
            withContext(Dispatchers.Main) {
                // Checked again because detach() can run between the dispatch and the start of
                // this block.
                if (!isActive) return@withContext
                continueAttachOnMain(activity, container, programId)
            }
        }
    }

    /** Returns true to continue with the attach; false after emitting an Error state. */
    private fun handleValidation(result: IxleLorConfigValidator.Result): Boolean = when (result) {
        is IxleLorConfigValidator.Result.Ok -> {
            Log.d(TAG, "✅ project validated — \"${result.projectName}\"")
            true
        }
        is IxleLorConfigValidator.Result.ProjectNotFound -> {
            val msg = "Project not found: ${result.projectId}"
            Log.e(TAG, "❌ $msg")
            reportError(
                message = "config_invalid: project_not_found",
                throwable = null,
            )
            setState(IxleLorState.Error(msg))
            false
        }
    }

    private var openImmediatelyOnAttach: Boolean = false

    /**
     * True once the session runs on (or was asked for) config.staticProgramId —
     * either because no per-game override was given or after a fallback.
     * Prevents infinite retry loops: the fallback to config.staticProgramId
     * happens at most once per attach session.
     */
    private var fallbackUsed: Boolean = false

    internal fun continueAttachOnMain(activity: Activity, container: ViewGroup, programId: String?) {
        val appContext = activity.applicationContext
        // Registered before create() so READY or error broadcasts sent during creation reach the
        // receiver. registerReceiver drops any earlier registration first.
        registerReceiver(appContext)

        try {
            Log.d(
                TAG,
                "  ⤷ constructing IxleLor(account=${config.accountId}, " +
                    "project=${config.projectId}, program=$programId, env=${config.env})",
            )
            val plugin = IxleLorPlayerPlugin(appContext)
            val sdk = IxleLor(
                activity,
                container,
                config.accountId,
                config.projectId,
                programId,
                config.env,
                HashMap<String, Any>(),
                plugin,
            )
            Log.d(TAG, "  ⤷ create()")
            sdk.create()
            // Fields are only set once create() returns; if it throws, cleanupAfterFailure() runs
            // instead.
            ixleLor = sdk
            ixleLorPlugin = plugin
            currentProgramId = programId
            // Needs ixleLorPlugin from the line above. It does nothing until bindPlayer() has
            // supplied a player, and bindPlayer() starts it later in that case.
            startPlayerSync()

            if (openImmediatelyOnAttach) {
                sendOpenStatsMessage(appContext, programId)
            }

            Log.d(TAG, "✅ IxleLor attached, awaiting EASE_LIVE_READY…")
            // Started last; the READY broadcast cancels it, and a fatal error or timeout may
            // trigger the one-time fallback.
            startLoadingWatchdog()
        } catch (t: Throwable) {
            Log.e(TAG, "❌ IxleLor attach() failed", t)
            val msg = t.message ?: t::class.java.simpleName
            reportError(message = "attach_failed: $msg", throwable = t)
            cleanupAfterFailure()
            setState(IxleLorState.Error(msg))
        }
    }

    /**
     * Switch the attached session to [programId] without detaching the host
     * container. No-op if no session is currently attached.
     */
    fun setProgram(programId: String): Boolean {
        val sdk = ixleLor
        if (sdk == null) {
            Log.d(TAG, "setProgram($programId): no active SDK session — ignoring")
            return false
        }
        return try {
            Log.d(TAG, "↻ setProgram($programId) on existing session")
            // The SDK call comes first: if it throws, program id, fallback flag, scale and state
            // all keep their previous values.
            sdk.setProgram(config.projectId, programId, config.env, HashMap<String, Any>())
            currentProgramId = programId
            // Clearing the flag lets a failure on the new program fall back to the static program
            // once more.
            fallbackUsed = false
            cachedVideoScale = null
            _videoScale.value = IxleLorVideoScale.IDENTITY
            // Loading plus a fresh watchdog, so a program that never reports READY still times
            // out.
            setState(IxleLorState.Loading)
            startLoadingWatchdog()
            true
        } catch (t: Throwable) {
            Log.e(TAG, "❌ setProgram($programId) failed", t)
            reportError("set_program_failed: ${t.message}", t)
            false
        }
    }

    /** Tear down the SDK and reset state to [IxleLorState.Idle]. */
    fun detach() {
        Log.d(TAG, "◀ detach() called")

        // Cancel any in-flight validation so it can't resurface a stale
        // Error/Loading state after detaching.
        attachJob?.cancel()
        attachJob = null

        cancelWatchdog()
        cancelPlayerSync()

        try {
            // destroy() failures are logged and ignored so the rest of the teardown always runs.
            ixleLor?.destroy()
        } catch (t: Throwable) {
            Log.w(TAG, "IxleLor destroy() threw", t)
        }
        ixleLor = null
        ixleLorPlugin = null
        attachedActivity = null
        attachedContainer = null
        currentProgramId = null
        statsOverlayOpenObserved = false
        _uiReady.value = false
        cachedVideoScale = null
        _videoScale.value = IxleLorVideoScale.IDENTITY
        fallbackUsed = false
        openImmediatelyOnAttach = false

        receiverRegistration?.unregister()
        receiverRegistration = null

        setState(IxleLorState.Idle)
    }

    fun requestFocus() {
        ixleLor?.requestFocus()
    }

    /** Drop any IxleLor-driven scale and restore identity. */
    fun resetVideoScale() {
        if (_videoScale.value != IxleLorVideoScale.IDENTITY) {
            _videoScale.value = IxleLorVideoScale.IDENTITY
        }
    }

    /**
     * Re-emit the most recently observed non-identity scale into [videoScale].
     *
     * No-op if there's no cached scale to restore or it is already applied.
     */
    fun reapplyCachedVideoScale() {
        val cached = cachedVideoScale ?: return
        if (_videoScale.value == cached) return
        Log.d(
            TAG,
            "▷ reapplyCachedVideoScale " +
                "scaleX=${cached.scaleX} scaleY=${cached.scaleY} duration=${cached.durationMs}",
        )
        _videoScale.value = cached
    }

    /**
     * Forward a key event to IxleLor so the SDK can handle dpad / media
     * buttons while its overlay is focused.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean =
        ixleLor?.dispatchKeyEvent(event) ?: false

    /**
     * Bind the player instance so the SDK can keep overlay state aligned with
     * playback progress.
     */
    fun bindPlayer(
        player: Player?,
        programStartTimeMs: Long? = fallbackProgramStartTimeMs,
        isLive: Boolean = playerIsLive,
    ) {
        // The parameter defaults are the stored values, so rebinding only the player keeps the
        // previous start time and live flag.
        attachedPlayer = player
        fallbackProgramStartTimeMs = programStartTimeMs
        playerIsLive = isLive
        startPlayerSync()
    }

    /**
     * Open the on-screen stats overlay by sending a `custom` app message with
     * `isDataOverlayOpen=true` for [gameId].
     */
    fun openStats(gameId: String? = currentProgramId) {
        val appContext = attachedActivity?.applicationContext
        if (appContext == null) {
            Log.w(TAG, "openStats($gameId): no attached activity — ignoring")
            return
        }
        sendOpenStatsMessage(appContext, gameId)
    }

    private fun sendOpenStatsMessage(appContext: Context, gameId: String?) {
        // A single `custom` event carrying both the open flag and the gameId in metadata.
        val metadata = JSONObject().apply {
            // With a null id the gameId key is left out of the metadata.
            gameId?.let {
                put("gameId", it)
            }
            put("isOpen", false)
            put("isDataOverlayOpen", true)
            put("isNewEvent", false)
        }
        sendAppMessage(
            appContext = appContext,
            eventName = "custom",
            metadata = metadata,
        )
    }

    private fun sendAppMessage(
        appContext: Context,
        eventName: String,
        metadata: JSONObject,
    ) {
        // Envelope shape: {"metadata": {...}, "event": name}, serialized into the jsonString
        // extra.
        val envelope = JSONObject().apply {
            put("metadata", metadata)
            put("event", eventName)
        }
        val intent = Intent("ixlelor.app.message").apply {
            putExtra("jsonString", envelope.toString())
        }
        Log.d(TAG, "▷ APP_MESSAGE event=$eventName metadata=$metadata")
        // LocalBroadcastManager delivers only within this process, through the same instance the
        // receiver is registered on.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    private fun startPlayerSync() {
        val plugin = ixleLorPlugin ?: return
        val player = attachedPlayer ?: return
        // Cancelled before relaunching so only one sync loop pushes times to the plugin.
        cancelPlayerSync()

        try {
            plugin.setState(PlayerState.PLAYING)
        } catch (t: Throwable) {
            Log.w(TAG, "player sync: setState(PLAYING) failed", t)
        }

        // Push the current program time to the plugin once per second on the main thread.
        playerSyncJob = appScope.launch(Dispatchers.Main) {
            while (isActive) {
                val (programDateTimeMs, source) = resolveProgramDateTime(player)
                if (programDateTimeMs != null) {
                    try {
                        plugin.onTime(programDateTimeMs)
                    } catch (t: Throwable) {
                        Log.w(TAG, "player sync: onTime($programDateTimeMs) failed", t)
                    }
                    Log.v(TAG, "player sync: programDateTime=$programDateTimeMs source=$source")
                } else {
                    Log.v(
                        TAG,
                        "player sync: programDateTime unavailable " +
                            "(startMs=${fallbackProgramStartTimeMs} " +
                            "currentTime=${rawCurrentTime(player)} " +
                            "isLive=$playerIsLive)",
                    )
                }
                // delay() is cancellable, so cancelPlayerSync() stops the loop between ticks.
                delay(1_000)
            }
        }
    }

    /**
     * Resolution order: the player's program date time, then start time plus position, then wall
     * clock when live, otherwise null. The second value names the source for logging.
     */
    private fun resolveProgramDateTime(player: Player): Pair<Long?, String> {
        val theoProgramDateTimeMs = try {
            player.getCurrentProgramDateTime()?.time
        } catch (_: Throwable) {
            null
        }
        if (theoProgramDateTimeMs != null) {
            return theoProgramDateTimeMs to "theo"
        }

        val startMs = fallbackProgramStartTimeMs
        val currentTimeSec = rawCurrentTime(player)
        if (startMs != null && currentTimeSec != null) {
            // Example: startMs 5_000 and a position of 12.5 s give 5_000 + 12_500 = 17_500.
            return (startMs + (currentTimeSec * 1_000L).toLong()) to "content_start_fallback"
        }

        if (playerIsLive) {
            return System.currentTimeMillis() to "wall_clock_live_fallback"
        }

        return null to "none"
    }

    private fun rawCurrentTime(player: Player): Double? {
        return try {
            val value = player.getCurrentTime()
            // NaN, infinite and negative positions become null so the start-time fallback is
            // skipped.
            value.takeIf { it.isFinite() && it >= 0 }
        } catch (_: Throwable) {
            null
        }
    }

    private fun cancelPlayerSync() {
        playerSyncJob?.cancel()
        playerSyncJob = null
    }

    /**
     * Swap the currently-attached session for one using [IxleLorConfig.staticProgramId]
     * instead of the caller-provided override. Preserves the attached activity +
     * container; only the IxleLor overlay is rebuilt.
     *
     * Surfaces the original failure as Error if we're not currently attached.
     */
    private fun forceStaticProgramFallback(originalReason: String) {
        val activity = attachedActivity
        val container = attachedContainer
        if (activity == null || container == null) {
            Log.w(TAG, "forceStaticProgramFallback: no attached target — surfacing original error")
            setState(IxleLorState.Error(originalReason))
            return
        }

        Log.w(
            TAG,
            "↻ forceStaticProgramFallback: retrying with " +
                "staticProgramId=${config.staticProgramId} after \"$originalReason\"",
        )
        // Set before rebuilding, so a failure of the static program ends in Error instead of
        // another fallback.
        fallbackUsed = true
        statsOverlayOpenObserved = false
        _uiReady.value = false

        try {
            // Errors from destroy() are ignored; the old instance is dropped either way.
            ixleLor?.destroy()
        } catch (_: Throwable) {
        }
        ixleLor = null
        cancelWatchdog()

        setState(IxleLorState.Loading)
        _bridgeStatus.value = BridgeStatus.ENABLED
        // Registers a new receiver, replacing the current one, and builds a new plugin for the
        // same activity and container.
        continueAttachOnMain(activity, container, config.staticProgramId)
    }

    private fun registerReceiver(appContext: Context) {
        receiverRegistration?.unregister()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "ixlelor.ready" -> {
                        Log.d(TAG, "▷ EASE_LIVE_READY — overlay loaded (programId=$currentProgramId)")
                        cancelWatchdog()
                        setState(IxleLorState.Ready)
                    }
                    "ixlelor.error" -> {
                        val error = intent.getParcelableExtra<tv.ixlelor.easelivesdk.model.Error>("error")
                        // Level 100 marks a fatal SDK error.
                        val isFatal = error?.level == 100
                        // Uses the description if it is non-blank, else the error's toString(),
                        // else a fixed text.
                        val reason = error?.description?.takeIf { it.isNotBlank() } ?: error?.toString() ?: "Unknown IxleLor error"
                        Log.w(TAG, "▷ EASE_LIVE_ERROR fatal=$isFatal reason=$reason")
                        // Non-fatal errors are only logged; state and watchdog are left alone.
                        if (isFatal) {
                            cancelWatchdog()
                            val canFallback =
                                !fallbackUsed && currentProgramId != config.staticProgramId
                            if (canFallback) {
                                reportError("sdk_error_retrying: $reason", throwable = null)
                                forceStaticProgramFallback(reason)
                            } else {
                                reportError("sdk_error: $reason", throwable = null)
                                try { ixleLor?.destroy() } catch (_: Throwable) {}
                                ixleLor = null
                                cancelPlayerSync()
                                ixleLorPlugin = null
                                setState(IxleLorState.Error(reason))
                            }
                        }
                    }
                    "ixlelor.bridge.message" -> {
                        handleBridgeMessage(intent.getStringExtra("jsonString"))
                    }
                    "ixlelor.bridge.app.status" -> {
                        val status = intent.getStringExtra("status")
                        Log.d(TAG, "▷ BRIDGE_APP_STATUS=$status")
                        when (status) {
                            "disabled" -> {
                                _bridgeStatus.value = BridgeStatus.DISABLED
                                // Disabling destroys the SDK but keeps the receiver, the attached
                                // target and the current state. The watchdog is cancelled so a
                                // timeout cannot later turn this into an Error.
                                attachedContainer?.visibility = View.GONE
                                try { ixleLor?.destroy() } catch (_: Throwable) {}
                                ixleLor = null
                                cancelWatchdog()
                            }
                            "hidden" -> {
                                _bridgeStatus.value = BridgeStatus.HIDDEN
                                // INVISIBLE keeps the container's layout space, unlike GONE above.
                                attachedContainer?.visibility = View.INVISIBLE
                            }
                            "enabled" -> {
                                _bridgeStatus.value = BridgeStatus.ENABLED
                                attachedContainer?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
        // Use the full IxleLor filter so all SDK broadcast actions
        // (EASE_LIVE_READY / BRIDGE_MESSAGE / EASE_LIVE_ERROR / BRIDGE_APP_STATUS)
        // reach our receiver.
        val filter = IxleLor.getIntentFilter()
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter)
        receiverRegistration = BroadcastReceiverRegistration(
            lbm = LocalBroadcastManager.getInstance(appContext),
            receiver = receiver,
        )
        Log.d(TAG, "  ⤷ broadcast receiver registered for full SDK filter")
    }

    /**
     * Parse and route `BRIDGE_MESSAGE` payloads fired by the IxleLor web
     * overlay. The payload shape is `{ event: String, metadata: JSONObject, ... }`.
     *
     * Stats open/close tracking: a close is only forwarded as
     * [BridgeEvent.StatsClosed] after an open has been observed, so initial
     * "closed" signals emitted while the overlay initializes are ignored.
     */
    private fun handleBridgeMessage(payload: String?) {
        if (payload.isNullOrBlank()) {
            Log.d(TAG, "▷ BRIDGE_MESSAGE with empty payload")
            return
        }
        try {
            val root = JSONObject(payload)
            val event = root.optString("event")
            val metadata = root.optJSONObject("metadata") ?: root.optJSONObject("metadata")
            Log.d(TAG, "▷ BRIDGE_MESSAGE event=$event metadata=$metadata")
            when (event) {
                "ui.status" -> {
                    val source = metadata ?: root
                    // Only moves false to true here; attach(), detach() and the fallback reset it
                    // to false.
                    if (source.optBoolean("uiReady", false) && !_uiReady.value) {
                        Log.d(TAG, "▷ ui.status uiReady=true — Live Stats button enabled")
                        _uiReady.value = true
                    }
                    // `isVideoScaled` tells whether the overlay still considers
                    // the video scaled: restore the last non-identity scale, or
                    // clear ours.
                    if (source.has("isVideoScaled")) {
                        val isVideoScaled = source.optBoolean("isVideoScaled", false)
                        if (isVideoScaled) {
                            reapplyCachedVideoScale()
                        } else {
                            val current = _videoScale.value
                            // Only scaleX/scaleY are reset; pivot and duration are kept. The
                            // cached scale is left alone so a later isVideoScaled=true can restore
                            // it.
                            if (current.scaleX != 1f || current.scaleY != 1f) {
                                _videoScale.value = current.copy(
                                    scaleX = 1f,
                                    scaleY = 1f,
                                )
                            }
                        }
                    }
                    when (source.optString("activeMenu")) {
                        "liveStats" -> {
                            statsOverlayOpenObserved = true
                        }
                        // Leaving the stats view flips activeMenu back to "menu".
                        "menu" -> {
                            if (statsOverlayOpenObserved) {
                                // The flag is cleared after a close, so later "menu" statuses
                                // emit nothing until stats open again. With no collector, a
                                // tryEmit value is dropped.
                                statsOverlayOpenObserved = false
                                _bridgeEvents.tryEmit(BridgeEvent.StatsClosed)
                            }
                        }
                    }
                }
                // Only a true isDataOverlayOpen flag is used for `isOpen`;
                // false is ignored here.
                "isOpen" -> {
                    val source = metadata
                    if (source?.optBoolean("isDataOverlayOpen", false) == true) {
                        statsOverlayOpenObserved = true
                    }
                }
                "overlay.status" -> {
                    val showing = metadata?.optJSONObject("showing")
                    val liveStatsSidebarShown = showing?.optLiveStatsSidebarShown()
                    when (liveStatsSidebarShown) {
                        true -> statsOverlayOpenObserved = true
                        false -> {
                            if (statsOverlayOpenObserved) {
                                _bridgeEvents.tryEmit(BridgeEvent.StatsClosed)
                            } else {
                                Log.d(
                                    TAG,
                                    "Ignoring initial overlay.status stats closed event before open is observed",
                                )
                            }
                        }
                        null -> Unit
                    }
                }
                "isDataOverlayOpen" -> {
                    val source = metadata
                    // A missing metadata object or missing key counts as open.
                    val isDataOverlayOpen = source?.optBoolean("isDataOverlayOpen", true) ?: true
                    if (isDataOverlayOpen) {
                        statsOverlayOpenObserved = true
                    } else {
                        if (statsOverlayOpenObserved) {
                            _bridgeEvents.tryEmit(BridgeEvent.StatsClosed)
                        } else {
                            Log.d(
                                TAG,
                                "Ignoring initial stats closed event before open is observed",
                            )
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "Failed to parse BRIDGE_MESSAGE payload=$payload", t)
        }
    }

    private fun JSONObject.optLiveStatsSidebarShown(): Boolean? = when {
        // Both spellings are accepted; the "SideBar" form is checked first.
        has("liveStatsSideBar") -> optBoolean("liveStatsSideBar")
        has("liveStatsSidebar") -> optBoolean("liveStatsSidebar")
        else -> null
    }

    private fun startLoadingWatchdog() {
        cancelWatchdog()
        loadingWatchdogJob = appScope.launch {
            delay(LOADING_TIMEOUT_MS)
            // Acts only if the state is still Loading; Ready or Error leaves it untouched.
            if (_state.value is IxleLorState.Loading) {
                val reason = "Loading timed out after ${LOADING_TIMEOUT_MS}ms — last bridgeStatus=${_bridgeStatus.value}"
                Log.w(TAG, "⏱  $reason")
                val canFallback = !fallbackUsed &&
                    currentProgramId != config.staticProgramId
                if (canFallback) {
                    reportError("loading_timeout_retrying", throwable = null)
                    // The fallback constructs views, so it is moved to the main thread.
                    withContext(Dispatchers.Main) { forceStaticProgramFallback(reason) }
                } else {
                    reportError("loading_timeout", throwable = null)
                    setState(IxleLorState.Error(reason))
                }
            }
        }
    }

    private fun cancelWatchdog() {
        loadingWatchdogJob?.cancel()
        loadingWatchdogJob = null
    }

    private fun setState(next: IxleLorState) {
        val prev = _state.value
        // Only real changes are logged; assigning an equal value to a StateFlow emits nothing.
        if (prev != next) Log.d(TAG, "state: $prev → $next")
        _state.value = next
    }

    private fun reportError(message: String, throwable: Throwable?) {
        try {
            GlobalRumMonitor.get().addError(
                message = message,
                source = RumErrorSource.SOURCE,
                throwable = throwable,
                attributes = mapOf(
                    "feature" to "ixlelor",
                    "account_id" to config.accountId,
                    "project_id" to config.projectId,
                    "program_id" to (currentProgramId ?: config.staticProgramId),
                    "static_program_id" to config.staticProgramId,
                    "fallback_used" to fallbackUsed,
                    "env" to config.env,
                ),
            )
        } catch (_: Throwable) {
            // RUM is best-effort. It must never crash or alter attach/detach flow.
        }
    }

    private fun cleanupAfterFailure() {
        cancelWatchdog()
        cancelPlayerSync()
        ixleLorPlugin = null
        receiverRegistration?.unregister()
        receiverRegistration = null
        ixleLor = null
        attachedActivity = null
        attachedContainer = null
        currentProgramId = null
    }

    private inner class IxleLorPlayerPlugin(
        context: Context,
    ) : SecondScreenPlayerPlugin(context) {
        /** Publishes the scale requested by the SDK into [videoScale]. */
        override fun setVideoScale(scaleX: Float, scaleY: Float, pivotX: Float, pivotY: Float, duration: Long) {
            Log.d(TAG, "▷ setVideoScale scaleX=$scaleX scaleY=$scaleY pivotX=$pivotX pivotY=$pivotY duration=$duration")
            val scale = IxleLorVideoScale(
                scaleX = scaleX,
                scaleY = scaleY,
                pivotX = pivotX,
                pivotY = pivotY,
                durationMs = duration.toInt().coerceAtLeast(0),
            )
            // Cache any non-identity scale so the bridge's ui.status handler can
            // re-apply the exact last-known values if it later observes that the
            // overlay still thinks it has a scale set. The cache is never cleared
            // from here.
            if (scale.scaleX != 1f || scale.scaleY != 1f) {
                cachedVideoScale = scale
            }
            // Identity scales are published too, while the cache keeps the last non-identity one.
            _videoScale.value = scale
        }
    }

    private class BroadcastReceiverRegistration(
        private val lbm: LocalBroadcastManager,
        private val receiver: BroadcastReceiver,
    ) {
        fun unregister() {
            try {
                // Errors on unregistering are ignored so repeated calls from detach(), fallback
                // and failure cleanup are harmless.
                lbm.unregisterReceiver(receiver)
            } catch (_: Throwable) {
                // Already unregistered — defensive.
            }
        }
    }

    private companion object {
        const val TAG = "IxleLorController"
        const val LOADING_TIMEOUT_MS = 20_000L
    }
}
