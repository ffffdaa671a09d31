package com.ralvonex.ballylive.testing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import com.clerk.api.Clerk
import com.clerk.api.network.serialization.successOrNull
import com.clerk.api.session.GetTokenOptions
import com.ralvonex.ballylive.feature.presentation.navigation.MainActivity
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendServer
import stubs.pubnub.PubNubServer
import tv.ixlelor.easelivesdk.bridge.Bridge

/**
 * The app on a TV, as the system starts it: the backend stand-in on 127.0.0.1 with the settings
 * pointed at it, then TvApp (from the manifest) and MainActivity from a leanback-launcher intent,
 * driven by D-pad keys sent to the topmost window. Shared by the start tests and the start host.
 */
object AppOnTv {
    private var server: BackendServer? = null
    private var pubnub: PubNubServer? = null

    /** Call before Robolectric creates the application (e.g. in @BeforeClass), so the graph reads the settings. */
    fun startBackend() {
        val backend = BackendServer.start()
        server = backend
        System.setProperty("api.baseUrl", backend.baseUrl())
        System.setProperty("ixlelor.hostPrefix", backend.baseUrl() + "ixlelor/")
        System.setProperty("belsario.configHostPrefix", backend.baseUrl() + "belsario/")
        System.setProperty("viewerCount.url", backend.liveUpdatesUrl())
        System.setProperty("mixpanel.serverUrl", backend.baseUrl() + "mixpanel")
        System.setProperty("datadog.endpoint", backend.baseUrl() + "datadog")
        val pubnubServer = PubNubServer.start()
        pubnub = pubnubServer
        System.setProperty("pubnub.origin", pubnubServer.origin())
    }

    fun stopBackend() {
        server?.stop()
        server = null
        pubnub?.stop()
        pubnub = null
        listOf(
            "api.baseUrl", "ixlelor.hostPrefix", "belsario.configHostPrefix", "pubnub.origin", "viewerCount.url",
            "mixpanel.serverUrl", "datadog.endpoint",
        ).forEach(System::clearProperty)
    }

    /** Starts MainActivity (from [launch], by default the leanback launcher's intent) and runs the clock for [settleMs]. */
    fun launch(settleMs: Long, launch: Intent = launcherIntent()): ActivityController<MainActivity> {
        PassthroughCodecs.register()
        // Frames come only as the clock runs: the screens' endless animations would otherwise keep
        // Robolectric's idle (and the activity's start) from ever ending.
        ShadowChoreographer.setPaused(true)
        // A TV has no touch screen: its windows are never in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // Robolectric draws no frames, and Compose measures (and composes what it composes while
        // measuring, such as BoxWithConstraints' content) when a frame is drawn: each clock slice
        // lays the windows out as a frame would.
        MainLooperClock.frame = { windows().forEach(::layOut) }
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        runFor(settleMs, sliceMs = 16)
        return controller
    }

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        .setClassName("com.ralvonex.ballylive", MainActivity::class.java.name)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Starts MainActivity and runs the clock until Home shows the backend's sections and the
     * splash over them has gone: it stays at least 3 s (a coroutine delay, so real time), and the
     * shell takes Back only once it is gone. Then until the background video plays: its ready
     * callback returns focus to Home's content, which would undo a key sent before it.
     */
    fun launchToHome(): ActivityController<MainActivity> {
        val controller = launch(settleMs = 0)
        runUntil({ "Home's sections" }) { "Watch Now" in texts() }
        runUntil({ "the splash to close" }, paced = true) { controller.get().onBackPressedDispatcher.hasEnabledCallbacks() }
        runUntil({ "the background video to play" }) { controller.get().backgroundPlayerController.isPlayingNow() }
        runFor(300, sliceMs = 16)
        return controller
    }

    /** The root views of the app's windows, bottom to top: the activity's, then any dialogs. */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow }

    /** Presses and releases [keyCode] on the topmost window, then runs the clock for [thenMs]. */
    fun press(keyCode: Int, thenMs: Long = 1_500) {
        val window = windows().last()
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        runFor(50, sliceMs = 16)
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        runFor(thenMs, sliceMs = 16)
    }

    /** Holds [keyCode] down on the topmost window for [holdMs], auto-repeating as a remote does, then releases it. */
    fun hold(keyCode: Int, holdMs: Long, thenMs: Long = 1_500) {
        val window = windows().last()
        val downTime = SystemClock.uptimeMillis()
        var repeat = 0
        while (SystemClock.uptimeMillis() - downTime < holdMs) {
            window.dispatchKeyEvent(KeyEvent(downTime, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keyCode, repeat++))
            runFor(50, sliceMs = 16)
        }
        window.dispatchKeyEvent(KeyEvent(downTime, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0))
        runFor(thenMs, sliceMs = 16)
    }

    /**
     * Signs in from Home as a viewer does: the profile button, Sign In, the phone number typed on
     * the keypad, then the code that the sign-in stand-in sent; ends on Home, signed in.
     */
    fun signIn(phone: String) {
        openLogin()
        typeOnKeypad(phone)
        // Get Verification Code takes focus once the number is complete.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil({ "the code step" }) { "Enter Code" in texts() && focusedText() == "5" }
        typeOnKeypad(lastSignInCode())
        runUntil({ "Home, signed in" }) { "For You" in texts() }
    }

    /** From Home, the profile button and its Sign In open the login screen, whose keypad takes focus. */
    fun openLogin() {
        moveFocusTo("Home", KeyEvent.KEYCODE_DPAD_LEFT)
        moveFocusTo("Sign In", KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil({ "the profile's Sign In" }) { "Privacy Policy" in texts() && focusedText() == "Sign In" }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil({ "the login keypad: ${texts()}" }) { focusedText() == "5" }
    }

    /** Presses [keyCode] until the focused element reads [text]. */
    fun moveFocusTo(text: String, keyCode: Int) {
        repeat(6) { if (focusedText() != text) press(keyCode) }
        check(focusedText() == text) { "focus is on '${focusedText()}', not '$text'" }
    }

    /** The backend stand-in answers the next request under [pathPrefix] with [status]. */
    fun failNext(pathPrefix: String, status: Int) = server!!.failNext(pathPrefix, status)

    /** A GET on the backend stand-in with the signed-in session's token, as the app sends it. */
    fun backendGet(path: String): String {
        val token = runBlocking { Clerk.auth.getToken(GetTokenOptions(template = "ballys-ctv")) }.successOrNull()
        val connection = URL(server!!.baseUrl() + path.removePrefix("/")).openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /** A POST on the backend stand-in with another viewer's sign-in token, as that viewer's app sends it. */
    fun backendPostAs(globalId: String, path: String, body: String): String {
        // The sign-in service's JWT carries the global id claim; the backend stand-in reads its claims.
        val claims = """{"https://ballylive.com/global_id":"$globalId"}"""
        val jwt = "e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".sig"
        val connection = URL(server!!.baseUrl() + path.removePrefix("/")).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $jwt")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /** A call on the PubNub stand-in (path and query), as another app makes it; the response body. */
    fun pubnubGet(pathAndQuery: String): String =
        URL("http://" + pubnub!!.origin() + "/" + pathAndQuery.removePrefix("/")).readText()

    /** The login keypad's keys by row; C and B stand for its clear and backspace keys. */
    private val KEYPAD = listOf("123", "456", "789", "C0B")

    /**
     * Types [digits] on the login screen's keypad as a remote does: from the focused key, D-pad
     * moves to each digit and CENTER on it.
     */
    fun typeOnKeypad(digits: String) {
        for (digit in digits) {
            val from = keyPosition(focusedText())
            val to = keyPosition(digit.toString())
            repeat(kotlin.math.abs(to.first - from.first)) {
                press(if (to.first > from.first) KeyEvent.KEYCODE_DPAD_DOWN else KeyEvent.KEYCODE_DPAD_UP, 100)
            }
            repeat(kotlin.math.abs(to.second - from.second)) {
                press(if (to.second > from.second) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT, 100)
            }
            press(KeyEvent.KEYCODE_DPAD_CENTER, 300)
        }
    }

    private fun keyPosition(key: String): Pair<Int, Int> {
        val row = KEYPAD.indexOfFirst { key in it }
        check(key.length == 1 && row >= 0) { "focus is not on a keypad digit but on '$key'" }
        return row to KEYPAD[row].indexOf(key)
    }

    /** The one-time code the sign-in stand-in sent last: its text message, which it writes to the log. */
    fun lastSignInCode(): String =
        ShadowLog.getLogsForTag("ClerkStandIn").lastOrNull()?.msg?.substringAfterLast(' ')
            ?: error("the sign-in stand-in has sent no code")

    /** The text on the focused element (or inside it), or "" when none. */
    fun focusedText(): String {
        for (window in windows().reversed()) {
            val found = mutableListOf<String>()
            collectFocused(window, found)
            if (found.isNotEmpty()) return found.first()
        }
        return ""
    }

    private fun collectFocused(view: View, out: MutableList<String>) {
        if (view is ViewRootForTest) findFocused(view.semanticsOwner.rootSemanticsNode)?.let { node ->
            out += mutableListOf<String>().also { collect(node, it) }.firstOrNull().orEmpty()
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collectFocused(view.getChildAt(i), out)
    }

    private fun findFocused(node: SemanticsNode): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.Focused) == true) node
        else node.children.firstNotNullOfOrNull(::findFocused)

    private fun layOut(view: View) {
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) for (i in 0 until view.childCount) layOut(view.getChildAt(i))
    }

    private val overlayPagesRun = WeakHashMap<WebView, String>()

    /** The app's messages to the overlay page (e.g. open the stats of a game), as the page gets them. */
    val overlayPageMessages = mutableListOf<String>()
    private var overlayPageApp: Context? = null

    /**
     * The overlay vendor's web page, which a WebView here does not run: once the overlay SDK has
     * loaded a page's URL, the page loads (the WebView's client hears of it), takes the SDK's bridge
     * script and calls the bridge (`WebViewBridgeAndroid`) as its script does: bridge and app ready,
     * then `ui.status` with its Live Stats button ready. Returns that page's bridge, or null when no
     * page waits.
     */
    fun runOverlayPage(): Bridge? {
        val web = windows().flatMap(::webViews).firstOrNull {
            shadowOf(it).lastLoadedUrl.let { url -> url != null && overlayPagesRun[it] != url }
        } ?: return null
        val url = shadowOf(web).lastLoadedUrl
        val app = web.context.applicationContext
        if (app !== overlayPageApp) {
            overlayPageApp = app
            overlayPageMessages.clear()
            LocalBroadcastManager.getInstance(app).registerReceiver(
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        overlayPageMessages += intent.getStringExtra("jsonString").orEmpty()
                    }
                },
                IntentFilter("ixlelor.app.message"),
            )
        }
        overlayPagesRun[web] = url
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        runUntil({ "the bridge script in the page" }) {
            shadowOf(web).lastEvaluatedJavascript?.contains("WebViewBridgeAndroid") == true
        }
        val bridge = shadowOf(web).getJavascriptInterface("WebViewBridgeAndroid") as Bridge
        bridge.send("""{"event":"bridge.ready"}""")
        bridge.send("""{"event":"app.ready"}""")
        bridge.send("""{"event":"ui.status","metadata":{"uiReady":true,"activeMenu":"menu"}}""")
        return bridge
    }

    /** The WebViews in [view] and below it. */
    fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts on screen, in every window (Compose's merged semantics). */
    fun texts(): List<String> = mutableListOf<String>().also { out -> windows().forEach { collect(it, out) } }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is ViewRootForTest) collect(view.semanticsOwner.rootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { out += it }
        node.children.forEach { collect(it, out) }
    }
}
