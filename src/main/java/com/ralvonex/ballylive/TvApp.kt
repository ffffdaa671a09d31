package com.ralvonex.ballylive

import android.app.Activity
import android.app.Application
import android.os.Bundle
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumConfiguration
import com.datadog.android.trace.AndroidTracer
import com.datadog.android.trace.Trace
import com.datadog.android.trace.TraceConfiguration
import com.ralvonex.ballylive.belsario.BelsarioWrapper
import com.ralvonex.ballylive.feature.data.di.AnalyticsEntryPoint
import com.ralvonex.ballylive.feature.data.di.BlurTimerEntryPoint
import com.ralvonex.ballylive.feature.data.di.CoilEntryPoint
import com.ralvonex.ballylive.feature.data.di.MonitoringEntryPoint
import com.ralvonex.ballylive.feature.data.di.ViewerCountWebSocketEntryPoint
import com.ralvonex.ballylive.feature.domain.model.AuthState
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import io.opentracing.util.GlobalTracer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The application. Hilt builds the singleton graph in [Hilt_TvApp]; here the app-wide services
 * that nothing else starts are started: Datadog (first, so that the monitoring logger, RUM views
 * and the network tracing find it started), the second-screen SDK, Mixpanel, the signed-out blur
 * timer and the viewer-count socket (open while an activity is started). Coil's images load
 * through the graph's image client.
 */
@HiltAndroidApp(Application::class)
class TvApp : Hilt_TvApp(), ImageLoaderFactory {

    private val appScope = MainScope()

    override fun onCreate() {
        super.onCreate()
        initializeDatadog()
        BelsarioWrapper.initialize(this)
        EntryPointAccessors.fromApplication(this, AnalyticsEntryPoint::class.java).mixpanelManager().initialize()

        val blurTimer = EntryPointAccessors.fromApplication(this, BlurTimerEntryPoint::class.java)
        appScope.launch {
            // The start time is recorded once, for a signed-out viewer with no start stored yet;
            // only the first auth state is read.
            if (blurTimer.authRepository().authState.first() !is AuthState.Unauthenticated) return@launch
            val preferences = blurTimer.debugPreferences()
            if (preferences.blurTimerStartMs.first() != 0L) return@launch
            preferences.setBlurTimerStartMs(System.currentTimeMillis())
        }

        val viewerCounts = EntryPointAccessors.fromApplication(this, ViewerCountWebSocketEntryPoint::class.java)
            .viewerCountWebSocketManager()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Activities started but not yet stopped: the socket opens when this leaves zero and
            // closes when it returns there.
            private var startedCount = 0

            override fun onActivityStarted(activity: Activity) {
                if (startedCount == 0) viewerCounts.start()
                startedCount++
            }

            override fun onActivityStopped(activity: Activity) {
                // Clamped at zero, so an unmatched stop cannot stall later reconnects.
                startedCount = maxOf(0, startedCount - 1)
                if (startedCount == 0) viewerCounts.stop()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Datadog's core with RUM (the views [TrackDatadogViews] reports) and tracing (the API client's
     * interceptors), from the system property "datadog.clientToken"; without it Datadog stays off.
     * "datadog.endpoint" uploads RUM and traces to another intake (tests, the start command).
     */
    private fun initializeDatadog() {
        val clientToken = System.getProperty("datadog.clientToken")
        if (clientToken.isNullOrBlank()) {
            EntryPointAccessors.fromApplication(this, MonitoringEntryPoint::class.java).diagnosticLogger()
                .warn("Datadog client token not configured — skipping initialization")
            return
        }
        val configuration = Configuration.Builder(clientToken, if (BuildConfig.DEBUG) "dev" else "prod", BuildConfig.FLAVOR).build()
        Datadog.initialize(this, configuration, TrackingConsent.GRANTED)
        val endpoint = System.getProperty("datadog.endpoint")
        Rum.enable(RumConfiguration.Builder(DATADOG_RUM_APPLICATION_ID).apply { endpoint?.let { useCustomEndpoint(it) } }.build())
        Trace.enable(TraceConfiguration.Builder().apply { endpoint?.let { useCustomEndpoint(it) } }.build())
        GlobalTracer.registerIfAbsent(AndroidTracer.Builder().build())
    }

    override fun newImageLoader(): ImageLoader {
        val client = EntryPointAccessors.fromApplication(this, CoilEntryPoint::class.java).coilOkHttpClient()
        return ImageLoader.Builder(this).okHttpClient(client).build()
    }

    private companion object {
        const val DATADOG_RUM_APPLICATION_ID = "YOUR_DATADOG_RUM_APPLICATION_ID"
    }
}
