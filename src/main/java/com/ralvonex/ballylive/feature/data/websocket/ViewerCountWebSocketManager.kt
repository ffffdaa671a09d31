/*
 * Keeps a live WebSocket feed of viewer counts and exposes it as two flows. start creates a
 * coroutine scope and connects. connect fetches a guest or signed-in nonce token and opens the
 * socket with it as the Authorization header. The listener parses each viewerCountUpdate message
 * into a list, emits it to viewerCounts and stores it by id in viewerCountById. Token errors,
 * failures and closes all go through scheduleReconnect, which backs off exponentially for up to
 * five attempts, and a successful open resets that count; stop closes the socket and cancels the
 * scope, which also ends any pending reconnect.
 */
package com.ralvonex.ballylive.feature.data.websocket

import android.util.Log
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

@Singleton
class ViewerCountWebSocketManager @Inject constructor(
    private val api: ApiService,
    @param:Named("viewerCountWebSocket") private val webSocketClient: OkHttpClient,
    private val authRepository: AuthRepository,
    private val diagnosticLogger: BallyDatadogLogger,
) {
    private var webSocket: WebSocket? = null
    /**
     * A non-null scope marks the manager as running; start and the listener's emits depend on it.
     */
    private var scope: CoroutineScope? = null

    /**
     * replay = 1 hands each new collector the most recent batch, including an empty one.
     */
    private val _viewerCounts = MutableSharedFlow<List<ViewerCountUpdate>>(replay = 1)
    val viewerCounts: SharedFlow<List<ViewerCountUpdate>> = _viewerCounts.asSharedFlow()

    private val _viewerCountById = MutableStateFlow<Map<Int, ViewerCountUpdate>>(emptyMap())
    val viewerCountById: StateFlow<Map<Int, ViewerCountUpdate>> = _viewerCountById.asStateFlow()

    /**
     * Counts reconnects scheduled since the last successful open, checked against
     * MAX_RETRY_ATTEMPTS.
     */
    private var retryCount = 0
    /**
     * Set by stop and cleared by start; scheduleReconnect reads it to tell a requested close from
     * a dropped connection.
     */
    private var intentionallyClosed = false

    companion object {
        private const val TAG = "ViewerCountWS"
        private const val NORMAL_CLOSURE = 1000
        private const val MAX_RETRY_ATTEMPTS = 5
        private const val INITIAL_DELAY_MS = 5000L
    }

    fun start() {
        // Calling start while running does nothing, so once retries run out the count only resets
        // through stop followed by start.
        if (scope != null) return
        intentionallyClosed = false
        retryCount = 0
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        scope?.launch {
            connect()
        }
    }

    fun stop() {
        intentionallyClosed = true
        webSocket?.close(NORMAL_CLOSURE, "App moved to background")
        webSocket = null
        // Cancelling the scope also drops any reconnect coroutine still waiting in delay.
        scope?.cancel()
        scope = null
    }

    private suspend fun connect() {
        // A failed token fetch is handled like a socket failure and uses up one retry.
        val nonceToken = try {
            fetchNonceToken()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch WebSocket nonce token", e)
            diagnosticLogger.warn(
                "Failed to fetch WebSocket nonce token",
                e,
                mapOf("component" to "websocket"),
            )
            scheduleReconnect()
            return
        }

        // The system property "viewerCount.url" points the socket at another service (tests, the start command).
        val request = Request.Builder()
            .url(System.getProperty("viewerCount.url", "wss://live-updates.example/api/v3"))
            .addHeader("Authorization", nonceToken)
            .build()

        // newWebSocket returns at once; the result arrives later in the listener's onOpen or
        // onFailure.
        webSocket = webSocketClient.newWebSocket(request, listener)
    }

    /**
     * Returns the nonce for the WebSocket Authorization header:
     * a public token for guests, an auth token for authenticated users.
     */
    private suspend fun fetchNonceToken(): String {
        // The auth state is read once per connect, so signing in or out changes the token only on
        // the next connection.
        val authState = authRepository.authState.first()
        val isAuthenticated = authState is AuthState.Authenticated

        val response = if (!isAuthenticated) {
            api.getWebSocketPublicToken()
        } else {
            api.getWebSocketAuthToken()
        }
        return response.token
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Log.d(TAG, "WebSocket connected")
            // Because the count resets here, any drop after a good connection starts the backoff
            // again from INITIAL_DELAY_MS.
            retryCount = 0
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            Log.d(TAG, "OnMessage $text")
            // Messages with another action, or that fail to parse, are ignored; an empty data
            // array still reaches viewerCounts but leaves the map as it was.
            val updates = parseMessage(text) ?: return
            if (updates.isNotEmpty()) {
                updateViewerCountCache(updates)
            }
            // After stop the scope is null, so messages that arrive late are not emitted.
            scope?.launch { _viewerCounts.emit(updates) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "WebSocket failure: ${t.message}")
            this@ViewerCountWebSocketManager.webSocket = null
            scheduleReconnect()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket closed: code=$code reason=$reason")
            this@ViewerCountWebSocketManager.webSocket = null
            scheduleReconnect()
        }
    }

    private fun parseMessage(text: String): List<ViewerCountUpdate>? {
        return try {
            val json = JSONObject(text)
            val action = json.optString("action")
            // The action match ignores case, and a message without an action fails it.
            if (!action.equals("viewerCountUpdate", ignoreCase = true)) return null

            // A missing field or a wrong type throws, and the catch drops the whole message rather
            // than keeping the items parsed so far.
            val dataArray = json.getJSONArray("data")
            (0 until dataArray.length()).map { i ->
                val item = dataArray.getJSONObject(i)
                ViewerCountUpdate(
                    id = item.getInt("id"),
                    viewerCount = item.getInt("viewerCount"),
                    type = item.getString("type"),
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to parse WebSocket message", e)
            null
        }
    }

    private fun updateViewerCountCache(updates: List<ViewerCountUpdate>) {
        // The map is replaced by the latest batch rather than merged, so ids missing from it
        // disappear; when ids repeat the last item wins, e.g. two entries for id 7 keep the
        // second.
        val newMap = updates.associateBy { it.id }
        // When the new map equals the current one, the existing instance is kept.
        _viewerCountById.update { current ->
            if (current == newMap) current else newMap
        }
    }

    private fun scheduleReconnect() {
        Log.d(TAG, "Schedule reconnect, intentionallyClosed: $intentionallyClosed")
        if (intentionallyClosed) return
        // With MAX_RETRY_ATTEMPTS at 5, the sixth call without a successful open in between gives
        // up and only logs.
        if (retryCount >= MAX_RETRY_ATTEMPTS) {
            Log.e(TAG, "Max reconnection attempts ($MAX_RETRY_ATTEMPTS) reached")
            diagnosticLogger.error(
                "ViewerCount WebSocket gave up after $MAX_RETRY_ATTEMPTS reconnection attempts",
                attributes = mapOf("component" to "websocket"),
            )
            return
        }

        // Exponential backoff: 5s, 10s, 20s, 40s, 80s
        val delayMs = INITIAL_DELAY_MS * 2.0.pow(retryCount.toDouble()).toLong()
        // The delay uses the count before it is incremented, so the first retry waits
        // INITIAL_DELAY_MS and the fifth waits 5000 × 16 = 80000 ms.
        retryCount++
        Log.d(TAG, "Scheduling reconnect in ${delayMs}ms (attempt $retryCount)")

        scope?.launch {
            delay(delayMs)
            // Checking again after the delay stops a reconnect if stop ran during the wait.
            if (!intentionallyClosed) {
                connect()
            }
        }
    }
}
