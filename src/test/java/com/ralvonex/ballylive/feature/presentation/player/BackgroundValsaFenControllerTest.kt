/*
 * Builds the background player controller through its generated factory, with the analytics, ad,
 * logging and remote-config objects made from the app's own provider modules, and attaches it to a
 * ValsaFenView in a bare Robolectric activity. A BackendServer started for each test serves both
 * the catalogue, read through DataGraph, and the streams. The single WatchSessionIdManager is
 * shared by MuxDataManager and the controller. Each test picks a URL from the catalogue, calls
 * play, then polls the controller with runUntil while the main looper clock runs.
 */
package com.ralvonex.ballylive.feature.presentation.player

import android.app.Activity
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
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import com.ralvonex.ballylive.testing.MainLooperClock.runUntil
import com.ralvonex.ballylive.testing.PassthroughCodecs
import com.valsafen.android.api.ValsaFenView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/** The player controller, built by its factory from the app's providers, playing the stand-in's programmes. */
@RunWith(RobolectricTestRunner::class)
class BackgroundValsaFenControllerTest {
    private lateinit var server: BackendServer
    private lateinit var graph: DataGraph
    /**
     * Built fresh in setUp for each test, so no playback state carries over between tests.
     */
    private lateinit var controller: BackgroundValsaFenController
    private lateinit var view: ValsaFenView

    @Before
    fun setUp() {
        // Codecs are registered before the activity, view or controller exists.
        PassthroughCodecs.register()
        server = BackendServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        graph = DataGraph(activity, server.baseUrl())
        val mixpanel = MixpanelManager(activity, AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory.provideMixpanelProjectToken())
        val watchSessions = WatchSessionIdManager()
        controller = BackgroundValsaFenController_Factory.newInstance(
            MuxDataManager(AnalyticsProviderModule_ProvideMuxEnvKeyFactory.provideMuxEnvKey(), mixpanel, watchSessions),
            AdRuntimeDataProvider(activity),
            BallyDatadogLogger(),
            FirebaseRemoteConfigRepository(
                RemoteConfigProvidesModule_ProvideFirebaseRemoteConfigFactory.provideFirebaseRemoteConfig(),
                AppScopeModule_ProvideIoDispatcherFactory.provideIoDispatcher(),
            ),
            watchSessions,
        )
        view = ValsaFenView(activity)
        activity.setContentView(view)
        // Nothing can play until the controller is attached to the view.
        controller.attach(view)
    }

    @After
    fun tearDown() {
        // The view is destroyed before the server stops.
        view.onDestroy()
        server.stop()
    }
    /**
     * Reads the error only when a wait fails, so the failure message shows the latest error value.
     */
    private val describeError = { "error=${controller.error.value}" }

    /** A replayable programme's VOD (the stand-in's VOD playlist). */
    private fun vodProgramme() = runBlocking {
        // Takes the first "Final" programme that is replayable and has a VOD URL; if none exists,
        // first throws and the test fails here.
        graph.api.getPrograms(status = "Final").data
            .map { with(ProgramMappers) { it.toContentItem() } }
            .first { it.isReplayable && it.vodUrl != null }
    }

    @Test
    fun liveChannelPlaysAndTimeAdvances() {
        val channel = runBlocking { graph.home.getHomeSections().flatMap { it.items }.first { it.isChannel } }
        // Uses the default ABR URL of the first platform; any missing piece makes `!!` fail the
        // test.
        val url = channel.playbackInfo!!.platforms!!.values.first().defaultAbr!!
        controller.play(url, AdConfig.None, channel)
        runUntil(describeError) { controller.isPlayingNow() }
        // The controller's position is within the sliding window; the player's own time advances.
        val start = controller.player!!.currentTime
        runUntil(describeError) { controller.player!!.currentTime > start + 1.0 }
    }

    @Test
    fun pauseThenResume() {
        val item = vodProgramme()
        controller.play(item.vodUrl!!, AdConfig.None, item)
        // Waiting for more than 0.5 s played means the pause is tested on a stream that has really
        // advanced.
        runUntil(describeError) { controller.isPlayingNow() && controller.currentTimeSec > 0.5 }
        controller.togglePlayPause()
        runFor(300)
        assertFalse(controller.isPlayingNow())
        val paused = controller.currentTimeSec
        runFor(1_000)
        // After 1 000 ms of clock, a paused position may drift by less than 0.05 s.
        assertTrue(kotlin.math.abs(controller.currentTimeSec - paused) < 0.05)
        controller.togglePlayPause()
        // Resuming must carry playback at least 0.5 s past the paused position.
        runUntil(describeError) { controller.isPlayingNow() && controller.currentTimeSec > paused + 0.5 }
    }

    @Test
    fun seekLandsNearItsTarget() {
        val item = vodProgramme()
        controller.play(item.vodUrl!!, AdConfig.None, item)
        runUntil(describeError) { controller.isPlayingNow() }
        controller.seekTo(8.0)
        // A seek to 8.0 s passes if playback lands between 7.5 and 9.5 s and is playing again.
        runUntil(describeError) { controller.currentTimeSec in 7.5..9.5 && controller.isPlayingNow() }
    }

    @Test
    fun unplayableSourceReachesTheError() {
        controller.play(server.baseUrl() + "streams/none/missing.m3u8", AdConfig.None, null)
        runUntil(describeError) { controller.error.value != null }
        assertNotNull(controller.error.value)

        // Played again, the same source is tried again rather than left failed.
        controller.play(server.baseUrl() + "streams/none/missing.m3u8", AdConfig.None, null)
        // A second play clears the error at once, before the clock runs.
        assertNull(controller.error.value)
        runUntil(describeError) { controller.error.value != null }
    }
}
