/*
 * Builds an IxleLorController through its generated factory and drives it with a real player from
 * BackgroundValsaFenController, both working against a BackendServer. setUp points the
 * ixlelor.hostPrefix property at that server, places a player view and an overlay container in one
 * FrameLayout, picks a finished replayable programme from the API, starts its VOD and then creates
 * the controller. The test attaches the controller, waits for the WebView it opens, plays the page
 * load and the bridge handshake by hand, and once the state is Ready binds the player and reads
 * player.time messages out of the script last evaluated in the WebView. tearDown detaches the
 * controller before it destroys the view and stops the server.
 */
package com.ralvonex.ballylive.feature.ixlelor

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import android.widget.FrameLayout
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger
import com.ralvonex.ballylive.core.analytics.di.AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory
import com.ralvonex.ballylive.core.analytics.di.AnalyticsProviderModule_ProvideMuxEnvKeyFactory
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import com.ralvonex.ballylive.core.analytics.mux.MuxDataManager
import com.ralvonex.ballylive.core.analytics.mux.WatchSessionIdManager
import com.ralvonex.ballylive.feature.data.DataGraph
import com.ralvonex.ballylive.feature.data.ads.AdRuntimeDataProvider
import com.ralvonex.ballylive.feature.data.di.AppScopeModule_ProvideApplicationScopeFactory
import com.ralvonex.ballylive.feature.data.di.AppScopeModule_ProvideIoDispatcherFactory
import com.ralvonex.ballylive.feature.data.di.IxleLorModule_ProvideIxleLorConfigFactory
import com.ralvonex.ballylive.feature.data.di.RemoteConfigProvidesModule_ProvideFirebaseRemoteConfigFactory
import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.remoteconfig.FirebaseRemoteConfigRepository
import com.ralvonex.ballylive.feature.presentation.player.AdConfig
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController_Factory
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import com.ralvonex.ballylive.testing.PassthroughCodecs
import com.valsafen.android.api.ValsaFenView
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import tv.ixlelor.easelivesdk.bridge.Bridge

/**
 * The overlay controller, built by its factory from the app's providers, attaching the overlay SDK
 * for a programme against the vendor API stand-in, with the app's player feeding it time.
 */
@RunWith(RobolectricTestRunner::class)
class IxleLorControllerTest {
    private lateinit var server: BackendServer
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private lateinit var playerView: ValsaFenView
    private lateinit var player: BackgroundValsaFenController
    private lateinit var controller: IxleLorController

    @Before
    fun setUp() {
        // Registered before any player is built in this method.
        PassthroughCodecs.register()
        server = BackendServer.start()
        // Set before the controller exists; the web app URL asserted later must start with this
        // prefix.
        System.setProperty("ixlelor.hostPrefix", server.baseUrl() + "ixlelor/")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val graph = DataGraph(activity, server.baseUrl())
        val root = FrameLayout(activity)
        playerView = ValsaFenView(activity)
        container = FrameLayout(activity)
        // FrameLayout draws later children on top, so the overlay container is added after the
        // player view to sit above it.
        root.addView(playerView)
        root.addView(container)
        activity.setContentView(root)

        val mixpanel = MixpanelManager(activity, AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory.provideMixpanelProjectToken())
        // The same WatchSessionIdManager goes to both MuxDataManager and the player.
        val watchSessions = WatchSessionIdManager()
        // newInstance takes the constructor arguments directly, so each dependency here is built
        // by hand from the module providers.
        player = BackgroundValsaFenController_Factory.newInstance(
            MuxDataManager(AnalyticsProviderModule_ProvideMuxEnvKeyFactory.provideMuxEnvKey(), mixpanel, watchSessions),
            AdRuntimeDataProvider(activity),
            BallyDatadogLogger(),
            FirebaseRemoteConfigRepository(
                RemoteConfigProvidesModule_ProvideFirebaseRemoteConfigFactory.provideFirebaseRemoteConfig(),
                AppScopeModule_ProvideIoDispatcherFactory.provideIoDispatcher(),
            ),
            watchSessions,
        )
        // The view is attached before play, so playback has somewhere to render.
        player.attach(playerView)
        // getPrograms suspends, hence runBlocking; first throws if no finished programme is
        // replayable and has a VOD URL, a start time and a game id.
        val item = runBlocking {
            graph.api.getPrograms(status = "Final").data
                .map { with(ProgramMappers) { it.toContentItem() } }
                .first { it.isReplayable && it.vodUrl != null && it.startTime != null && it.gameId != null }
        }
        // Kept as a string because it is matched against the programId query parameter.
        gameId = item.gameId.toString()
        player.play(item.vodUrl!!, AdConfig.None, item)
        // The programme's start time, which the timecode assertions are measured from.
        programStartMs = item.startTime!!

        controller = IxleLorController_Factory.create(
            IxleLorModule_ProvideIxleLorConfigFactory.create(),
            AppScopeModule_ProvideApplicationScopeFactory.create(),
        ).get()
    }

    /**
     * Declared after setUp but assigned there, before any test reads them.
     */
    private var programStartMs = 0L
    private var gameId = ""

    @After
    fun tearDown() {
        // Detached while its views still exist; after that the player view is destroyed and the
        // server stopped.
        controller.detach()
        playerView.onDestroy()
        server.stop()
        // Cleared so the host prefix does not leak into later tests.
        System.clearProperty("ixlelor.hostPrefix")
    }

    /** The message of the bridge call last evaluated in the page (`WebViewBridge.onMessage("...")`). */
    private fun lastMessageToPage(webView: WebView): JSONObject? {
        // Only the most recent script is kept, so an earlier message is lost once another script
        // runs; null if nothing was evaluated or it is not a bridge call.
        val js = shadowOf(webView).lastEvaluatedJavascript ?: return null
        val start = js.indexOf("WebViewBridge.onMessage(")
        if (start < 0) return null
        // The argument is a JavaScript string literal: JSONTokener.nextValue unquotes and
        // unescapes it, and the resulting text is then parsed as a JSON object.
        val literal = js.substring(start + "WebViewBridge.onMessage(".length, js.lastIndexOf(")"))
        return JSONObject(JSONTokener(literal).nextValue() as String)
    }

    /**
     * Returns a lambda, so the state in the message is the one at the moment runUntil reports a
     * timeout.
     */
    private fun describe(what: String) = { "waiting for $what; state=${controller.state.value}" }

    @Test
    fun attachesTheOverlayOfAProgrammeAndFeedsItPlayerTime() {
        controller.attach(activity, container, gameProgramIdOverride = gameId)
        // The state is read straight after attach, so Loading must be set synchronously.
        assertEquals(IxleLorState.Loading, controller.state.value)

        // The SDK reads program and project from the vendor API and opens the project's web app.
        runUntil(describe("the web app URL")) { AppOnTv.webViews(container).firstOrNull()?.let { shadowOf(it).lastLoadedUrl } != null }
        // single() fails if the controller opened more than one WebView.
        val webView = AppOnTv.webViews(container).single()
        val url = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // data/ixlelor.json: the webappUrl of project YOUR_IXLELOR_APP_ID, under the hosts' setting.
        assertEquals(server.baseUrl() + "ixlelor/YOUR_IXLELOR_CUSTOMER_ID.apps.sdk-vendor.example/live-stats/index.html",
            url.buildUpon().clearQuery().build().toString())
        assertEquals(gameId, url.getQueryParameter("programId"))
        assertEquals("YOUR_IXLELOR_APP_ID", url.getQueryParameter("projectId"))

        // The page loads; the bridge script goes in, and the page's bridge and app report ready.
        val client = shadowOf(webView).webViewClient
        // Robolectric does not run pages, so the client's callbacks are called by hand to start
        // the bridge injection.
        client.onPageStarted(webView, url.toString(), null)
        client.onPageFinished(webView, url.toString())
        runUntil(describe("the bridge script")) { shadowOf(webView).lastEvaluatedJavascript?.contains("WebViewBridgeAndroid") == true }
        // The object registered under this name is the SDK's Bridge; send feeds it messages as if
        // they came from the page.
        val bridge = shadowOf(webView).getJavascriptInterface("WebViewBridgeAndroid") as Bridge
        // bridge.ready is sent before app.ready, following the page's own order.
        bridge.send("""{"event":"bridge.ready"}""")
        bridge.send("""{"event":"app.ready"}""")
        runUntil(describe("READY")) { controller.state.value == IxleLorState.Ready }

        // The player's position, on the programme's clock, reaches the page as player.time.
        controller.bindPlayer(player.player, programStartTimeMs = programStartMs, isLive = false)
        // Waits for more than one second of playback, so the timecode can exceed the start by over
        // 1,000 ms.
        runUntil(describe("playback")) { player.isPlayingNow() && player.currentTimeSec > 1.0 }
        var timecode = 0L
        // Keeps the latest player.time timecode it sees; other messages leave the previous value
        // unchanged.
        runUntil(describe("player.time")) {
            val message = lastMessageToPage(webView)
            if (message?.optString("event") == "player.time") {
                timecode = message.getJSONObject("metadata").getLong("timecode")
            }
            timecode > programStartMs + 1_000
        }
        // The position is read after the loop, so it is at least as far along as the one behind
        // the last timecode.
        val positionMs = (player.currentTimeSec * 1_000).toLong()
        // The range runs from 1 s after the start up to the position plus 2 s of slack; with a
        // start of 1,000,000 and 5.4 s played, that is 1,001,000..1,007,400.
        assertTrue("timecode $timecode vs start $programStartMs + $positionMs",
            timecode in programStartMs + 1_000..programStartMs + positionMs + 2_000)
    }
}
