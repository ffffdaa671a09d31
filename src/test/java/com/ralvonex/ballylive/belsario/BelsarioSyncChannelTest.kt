package com.ralvonex.ballylive.belsario

import android.app.Activity
import com.pubnub.api.Callback
import com.pubnub.api.Pubnub
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger
import com.ralvonex.ballylive.core.analytics.di.AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory
import com.ralvonex.ballylive.core.analytics.di.AnalyticsProviderModule_ProvideMuxEnvKeyFactory
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import com.ralvonex.ballylive.core.analytics.mux.MuxDataManager
import com.ralvonex.ballylive.core.analytics.mux.WatchSessionIdManager
import com.ralvonex.ballylive.feature.data.DataGraph
import com.ralvonex.ballylive.feature.data.ads.AdRuntimeDataProvider
import com.ralvonex.ballylive.feature.data.di.AppScopeModule_ProvideIoDispatcherFactory
import com.ralvonex.ballylive.feature.data.di.RemoteConfigProvidesModule_ProvideFirebaseRemoteConfigFactory
import com.ralvonex.ballylive.feature.data.mapper.ProgramMappers
import com.ralvonex.ballylive.feature.data.remoteconfig.FirebaseRemoteConfigRepository
import com.ralvonex.ballylive.feature.domain.model.ContentItem
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import com.ralvonex.ballylive.feature.presentation.player.AdConfig
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController
import com.ralvonex.ballylive.feature.presentation.player.BackgroundValsaFenController_Factory
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import com.ralvonex.ballylive.testing.PassthroughCodecs
import com.valsafen.android.api.ValsaFenView
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer
import tv.belsario.screen.repackaged.ScreenController
import tv.belsario.sync.PubnubChannelProvider
import tv.belsario.sync.message.StartMessage
import tv.belsario.sync.message.SyncMessage
import tv.belsario.sync.message.VideoInfoMessage
import tv.belsario.sync.message.codec.SyncMessageCodecV1

/**
 * A phone drives the TV over the second-screen SDK's PubNub sync channel: the TV app starts the
 * SDK through BelsarioWrapper (config from the backend stand-in), and the phone's messages, in the
 * SDK's own codec, arrive where PubNub hands a subscribed channel its messages.
 */
@RunWith(RobolectricTestRunner::class)
class BelsarioSyncChannelTest {
    companion object {
        private lateinit var server: BackendServer

        /** The app starts the SDK as it starts, so the stand-in and its setting come first. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer.start()
            System.setProperty("belsario.configHostPrefix", server.baseUrl() + "belsario/")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            server.stop()
            System.clearProperty("belsario.configHostPrefix")
        }
    }

    private lateinit var activity: Activity
    private lateinit var graph: DataGraph
    private var view: ValsaFenView? = null
    private var tx = 0

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        graph = DataGraph(activity, server.baseUrl())
        // TvApp started the SDK (BelsarioWrapper.initialize) with the config host set below.
        runUntil { ScreenController.getInstance().isReady() }
    }

    @After
    fun tearDown() {
        view?.onDestroy()
    }

    /** Encodes [message] as the phone's SDK does, with the phone's id, session and next transaction. */
    private fun fromPhone(message: SyncMessage): JSONObject {
        message.header.senderID = "phone-belsario-test"
        message.header.ss = "phone-session"
        message.header.tx = tx++
        return SyncMessageCodecV1.getInstance().encode(message)
    }

    private fun command(name: String, param: String = "NONE"): SyncMessage =
        VideoInfoMessage().apply {
            this.name = name
            this.param = param
        }

    /** Delivers [message] on the channel the screen subscribed to, as PubNub delivers a published message. */
    private fun publish(message: JSONObject) {
        val pubnub: Pubnub = PubnubChannelProvider.getInstance()
        val field = Class.forName("com.pubnub.api.PubnubCoreAsync").getDeclaredField("channelSubscriptions")
        field.isAccessible = true
        val subscriptions = field.get(pubnub)
        val getFirstItem = subscriptions.javaClass.getDeclaredMethod("getFirstItem").apply { isAccessible = true }
        val item = getFirstItem.invoke(subscriptions)
        val name = item.javaClass.getDeclaredField("name").apply { isAccessible = true }.get(item) as String
        val callback = item.javaClass.getDeclaredField("callback").apply { isAccessible = true }.get(item) as Callback
        callback.successCallback(name, message)
    }

    private fun controller(): BackgroundValsaFenController {
        val mixpanel = MixpanelManager(activity, AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory.provideMixpanelProjectToken())
        val watchSessions = WatchSessionIdManager()
        val controller = BackgroundValsaFenController_Factory.newInstance(
            MuxDataManager(AnalyticsProviderModule_ProvideMuxEnvKeyFactory.provideMuxEnvKey(), mixpanel, watchSessions),
            AdRuntimeDataProvider(activity),
            BallyDatadogLogger(),
            FirebaseRemoteConfigRepository(
                RemoteConfigProvidesModule_ProvideFirebaseRemoteConfigFactory.provideFirebaseRemoteConfig(),
                AppScopeModule_ProvideIoDispatcherFactory.provideIoDispatcher(),
            ),
            watchSessions,
        )
        val v = ValsaFenView(activity)
        view = v
        activity.setContentView(v)
        controller.attach(v)
        return controller
    }

    private fun programmes(status: String? = null): List<ContentItem> = runBlocking {
        graph.api.getPrograms(status = status).data.map { with(ProgramMappers) { it.toContentItem() } }
    }

    @Test
    fun phoneCommandsReachThePlayer() {
        PassthroughCodecs.register()
        val controller = controller()
        val item = programmes("Final").first { it.isReplayable && it.vodUrl != null }
        controller.play(item.vodUrl!!, AdConfig.None, item)
        runUntil { controller.isPlayingNow() && controller.currentTimeSec > 0.5 }
        BelsarioWrapper.playerAdapterHandler.setPlayerAdapter(item, controller) {}

        publish(fromPhone(command("pause")))
        runFor(300)
        assertFalse(controller.isPlayingNow())

        publish(fromPhone(command("play")))
        runUntil { controller.isPlayingNow() }

        publish(fromPhone(command("seek", "8000")))
        runUntil { controller.currentTimeSec in 7.5..9.5 && controller.isPlayingNow() }
    }

    @Test
    fun phoneDeepLinkResolvesToTheProgramme() {
        val programme = programmes().first { it.milbLevel != null && it.id.startsWith("milb_") && it.id != "milb_2" }
        val requests = mutableListOf<DeepLinkRequest>()
        BelsarioWrapper.belsarioAppLifecycleAdapter.setAppReady(
            AppReadyModel(activity, BallyBelsarioDeeplinkManager { requests += it })
        )

        val start = StartMessage(0).apply {
            setGUID("https://www.streamhost.example/milb/?id=${programme.id.removePrefix("milb_")}")
            setTitle(programme.title)
        }
        publish(fromPhone(start))
        runUntil { requests.isNotEmpty() }

        assertEquals(listOf(DeepLinkRequest.Program(programme.id)), requests)
    }
}
