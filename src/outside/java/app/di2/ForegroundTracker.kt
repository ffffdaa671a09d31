/*
 * Keeps the viewer count socket connected only while at least one activity is started, counting
 * starts and stops in a shared IntRef. Going from 0 to 1 creates an IO coroutine scope and
 * launches connect in it. Going from 1 to 0 closes the socket and cancels that scope.
 */
package app.di2

import android.app.Activity
import android.app.Application
import android.os.Bundle

import app.realtime.ViewerCountSocket

import kotlin.jvm.internal.Ref.IntRef

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ForegroundTracker(
    val startedCount: IntRef,
    val viewerCountSocket: ViewerCountSocket,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        // The first started activity opens the socket if it is not running yet
        if (startedCount.element == 0) {
            val socket = viewerCountSocket
            // A non-null scope means a connection job already exists, so a start that arrives
            // while one is running does not launch a second one.
            if (socket.scope == null) {
                socket.isInBackground = false
                socket.retryCount = 0
                val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
                socket.scope = scope
                scope.launch { socket.connect() }
            }
        }
        startedCount.element++
    }

    override fun onActivityStopped(activity: Activity) {
        // The count is clamped at zero, so an extra stop at 0 leaves it at 0 and still runs the
        // shutdown below.
        startedCount.element = kotlin.math.max(0, startedCount.element - 1)
        // The last stopped activity closes the socket and its scope
        if (startedCount.element == 0) {
            val socket = viewerCountSocket
            socket.isInBackground = true
            // Code 1000 is the WebSocket normal closure. Clearing webSocket and scope returns the
            // socket to the state that the next first start checks for.
            socket.webSocket?.close(1000, "App moved to background")
            socket.webSocket = null
            socket.scope?.cancel()
            socket.scope = null
        }
    }
}
