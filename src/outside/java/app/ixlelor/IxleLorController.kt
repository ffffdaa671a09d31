/*
 * Runs one web player session inside a host container and publishes its progress through state
 * flows plus a buffered event stream. start checks the config, picks the program id, tears down
 * any earlier session for a different target, resets per-session fields and launches the attach
 * work on appScope. attachWebPlayer registers a local broadcast receiver, builds and starts the
 * WebPlayerView with a sync bridge, wires player state and launches the attach loop; on failure it
 * reports the error, clears the target and emits ErrorState. forceStaticProgramFallback
 * re-attaches the stored target with the static program, and destroy cancels every job and returns
 * all fields to Idle.
 */
package app.ixlelor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.broadcast.DispatchReceiver
import app.content.IxleLorConfig
import app.holder.ReceiverRegistrar
import app.reporting.ErrorReporting
import com.valsafen.android.api.player.Player
import ixlelor.bridge.WebPlayerView
import ixlelor.player.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Every coroutine this controller starts runs in appScope, and config supplies the ids that are
 * validated, reported and used for fallback.
 */
class IxleLorController(
    private val config: IxleLorConfig,
    private val appScope: CoroutineScope,
) {
    /**
     * Written only through emitState: Loading on start or fallback, ErrorState on failure, Idle
     * after destroy.
     */
    private val stateFlow = MutableStateFlow<IxleLorState>(Idle)
    val state: StateFlow<IxleLorState> = stateFlow.asStateFlow()

    /**
     * Reset to false on start, fallback and destroy.
     */
    private val stalledFlow = MutableStateFlow(false)
    val stalled: StateFlow<Boolean> = stalledFlow.asStateFlow()

    private val modeFlow = MutableStateFlow(IxleLorSessionState.IDLE)
    val mode: StateFlow<IxleLorSessionState> = modeFlow.asStateFlow()

    /**
     * With no replay, up to 16 events buffer without suspending the emitter, and events sent while
     * nobody collects are dropped.
     */
    private val eventFlow = MutableSharedFlow<IxleLorEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<IxleLorEvent> = eventFlow.asSharedFlow()

    /**
     * Set back to ENABLED whenever a new attach begins, in both start and fallback.
     */
    private val enabledFlow = MutableStateFlow(ExoSourceCacher.ENABLED)
    val enabled: StateFlow<ExoSourceCacher> = enabledFlow.asStateFlow()

    /**
     * startJob is also read by start to detect a start still in flight, and cancelAttachJob and
     * syncPlayerState cancel the job they replace before storing a new one.
     */
    private var startJob: Job? = null
    private var attachJob: Job? = null
    private var playerSyncJob: Job? = null

    /**
     * The current attach target; start compares activity and container by identity, and fallback
     * needs both to be non-null.
     */
    private var activity: Activity? = null
    private var container: FrameLayout? = null
    private var programId: String? = null
    private var webPlayer: WebPlayerView? = null

    private var retrying = false
    /**
     * Becomes true when the static program is in use, and goes out as fallback_used in error
     * reports.
     */
    private var fallbackUsed = false

    private var sessionState: IxleLorSessionState? = null
    /**
     * Taken from alreadySwitched; when true, each attach sends the data-overlay app message.
     */
    private var dataOverlayEnabled = false

    // ===== Player wiring =====
    private var player: Player? = null

    /**
     * Keeps the current receiver registration so that re-attaching or destroy can unregister it.
     */
    private var receiverRegistrar: ReceiverRegistrar? = null
    private var syncBridge: IxleLorSyncBridge? = null

    fun start(
        activity: Activity,
        container: FrameLayout,
        programId: String?,
        alreadySwitched: Boolean,
    ) {
        // A null or blank id such as "  " resolves to config.staticProgramId.
        val chosenProgram =
            programId?.takeIf { it.isNotBlank() } ?: config.staticProgramId

        // Validation runs before any teardown, so with a bad config an existing session stays in
        // place while ErrorState is emitted.
        if (config.accountId.isBlank() ||
            config.projectId.isBlank() ||
            config.staticProgramId.isBlank() ||
            config.env.isBlank()
        ) {
            Log.w("IxleLorController", "IxleLor config invalid (account/project/staticProgram/env missing)")
            emitState(ErrorState("IxleLor config invalid (account/project/staticProgram/env missing)"))
            return
        }

        // 🔁 Idempotency
        if (this.container === container && this.activity === activity) {
            if (webPlayer != null) return
            if (startJob?.isActive == true) return
        }

        // Destroy emits Idle, and Loading follows below once the new target is stored.
        if (webPlayer != null) destroy()
        else if (startJob?.isActive == true) destroy()

        this.activity = activity
        this.container = container
        this.programId = chosenProgram
        retrying = false
        stalledFlow.value = false
        sessionState = null
        modeFlow.value = IxleLorSessionState.IDLE
        dataOverlayEnabled = alreadySwitched
        // No usable program id means the static program is used from the start
        fallbackUsed = programId.isNullOrBlank()
        emitState(Loading)

        enabledFlow.value = ExoSourceCacher.ENABLED

        // destroy cancels this job through startJob.
        startJob = appScope.launch {
            startAttach(activity, container, chosenProgram)
        }
    }

    /**
     * Cancels the jobs before destroying the view so they stop acting on it, and wraps the view's
     * destroy so the remaining cleanup still runs. Every step tolerates null, so a call with
     * nothing attached still ends in Idle.
     */
    fun destroy() {
        startJob?.cancel()
        startJob = null

        cancelAttachJob()
        playerSyncJob?.cancel()
        playerSyncJob = null

        try {
            webPlayer?.destroy()
        } catch (t: Throwable) {
            Log.w("IxleLorController", "IxleLor destroy() threw", t)
        }

        webPlayer = null
        syncBridge = null

        activity = null
        container = null
        programId = null
        retrying = false
        stalledFlow.value = false

        sessionState = null
        modeFlow.value = IxleLorSessionState.IDLE
        fallbackUsed = false
        dataOverlayEnabled = false

        receiverRegistrar?.unregister()
        receiverRegistrar = null

        emitState(Idle)
    }

    private fun attachWebPlayer(
        activity: Activity,
        container: FrameLayout,
        programId: String,
    ) {
        val appContext = activity.applicationContext
        // Drops any earlier registration, for example from a previous attach before a fallback, so
        // receivers don't pile up.
        receiverRegistrar?.unregister()

        val receiver = DispatchReceiver(this, 12)
        val filter = IntentFilter()
        filter.addAction("ixlelor.ready")
        filter.addAction("ixlelor.error")
        filter.addAction("ixlelor.bridge.app.status")
        filter.addAction("ixlelor.bridge.message")
        val broadcastManager = LocalBroadcastManager.getInstance(appContext)
        // Registration happens before the view is started, so broadcasts sent once the view starts
        // can reach the receiver.
        broadcastManager.registerReceiver(receiver, filter)
        receiverRegistrar = ReceiverRegistrar(broadcastManager, receiver)

        try {
            val bridge = IxleLorSyncBridge(this, activity.applicationContext)

            webPlayer = WebPlayerView(activity, container, programId, HashMap<String, Any>(), bridge).apply {
                start()
            }

            syncBridge = bridge
            this.programId = programId

            // 🔗 As soon as we have localPlayer + syncBridge, wire them
            syncPlayerState()

            if (dataOverlayEnabled) {
                sendAppMessage(activity.applicationContext, programId)
            }

            cancelAttachJob()
            // The loop receives the scope of its own launched coroutine.
            attachJob = appScope.launch { attachLoop(this) }
        } catch (t: Throwable) {
            Log.e("IxleLorController", "❌ IxleLor attach() failed", t)
            // An exception without a message gives its class name, e.g. "IllegalStateException".
            val reason = t.message ?: t.javaClass.simpleName
            reportError("attach_failed: $reason", t)
            cancelAttachJob()
            receiverRegistrar?.unregister()
            receiverRegistrar = null
            webPlayer = null
            // Clearing the target means a later forceStaticProgramFallback only surfaces the error
            // instead of attaching again.
            this.activity = null
            this.container = null
            this.programId = null
            emitState(ErrorState(reason))
        }
    }

    /**
     * Without a stored target it can only emit the error. Otherwise fallbackUsed is set before
     * re-attaching so any later report carries it, and failures while destroying the old view are
     * ignored.
     */
    private fun forceStaticProgramFallback(reason: String) {
        val activity = this.activity
        val container = this.container
        if (activity == null || container == null) {
            Log.w(
                "IxleLorController",
                "forceStaticProgramFallback: no attached target — surfacing original error"
            )
            emitState(ErrorState(reason))
            return
        }

        val staticId = config.staticProgramId
        Log.w(
            "IxleLorController",
            "↻ forceStaticProgramFallback: retrying with staticProgramId=$staticId after \"$reason\""
        )
        fallbackUsed = true
        retrying = false
        stalledFlow.value = false
        runCatching { webPlayer?.destroy() }
        webPlayer = null
        cancelAttachJob()
        emitState(Loading)
        enabledFlow.value = ExoSourceCacher.ENABLED

        attachWebPlayer(activity, container, staticId)
    }

    private fun cancelAttachJob() {
        attachJob?.cancel()
        attachJob = null
    }

    // Current playback position, or null when it can't be read or isn't a finite, non-negative value
    private fun safeCurrentTime(player: Player): Double? {
        val time = runCatching { player.currentTime }.getOrNull() ?: return null
        // Examples: NaN gives null, -1.0 gives null, 12.5 gives 12.5, and a throwing read gives
        // null.
        return time.takeIf { it.isFinite() && it >= 0.0 }
    }

    /**
     * Broadcasts
     * {"metadata":{"gameId":id,"isOpen":false,"isDataOverlayOpen":true,"isNewEvent":false},"event":"custom"}
     * as the jsonString extra, leaving out gameId when it is null.
     */
    private fun sendAppMessage(context: Context, gameId: String?) {
        val metadata = JSONObject()
        if (gameId != null) {
            metadata.put("gameId", gameId)
        }
        metadata.put("isOpen", false)
        metadata.put("isDataOverlayOpen", true)
        metadata.put("isNewEvent", false)
        val payload = JSONObject()
        payload.put("metadata", metadata)
        payload.put("event", "custom")
        val intent = Intent("ixlelor.app.message")
        intent.putExtra("jsonString", payload.toString())
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun reportError(message: String, throwable: Throwable) {
        // A failure inside reporting is swallowed, so it can't escape from attachWebPlayer's catch
        // block.
        runCatching {
            ErrorReporting.get().report(
                message,
                2,
                throwable,
                mapOf(
                    "feature" to "ixlelor",
                    "account_id" to config.accountId,
                    "project_id" to config.projectId,
                    "program_id" to (programId ?: config.staticProgramId),
                    "static_program_id" to config.staticProgramId,
                    "fallback_used" to fallbackUsed,
                    "env" to config.env,
                )
            )
        }
    }

    private fun emitState(newState: IxleLorState) {
        stateFlow.value = newState
    }

    /**
     * Needs both a bridge and a player. A failed setState(PLAYING) is only logged, the previous
     * sync job is replaced, and the new sync runs on the main dispatcher.
     */
    private fun syncPlayerState() {
        val bridge = syncBridge ?: return
        val player = player ?: return

        playerSyncJob?.cancel()
        playerSyncJob = null

        runCatching { bridge.setState(PlayerState.PLAYING) }
            .exceptionOrNull()
            ?.let { Log.w("IxleLorController", "player sync: setState(PLAYING) failed", it) }

        playerSyncJob = appScope.launch(Dispatchers.Main) {
            runPlayerSync(player, bridge)
        }
    }

}
