/*
 * Builds the networking graph for Hilt. A base URL, an API key, a request-decorating interceptor
 * and a logging interceptor feed one main OkHttpClient, which Retrofit wraps to create ApiService.
 * Two named clients are kept apart from it. One serves the viewer-count WebSocket with no read or
 * call limit. The other serves image loading and adds the API key only for the base URL's host.
 * The main and image clients share the traced-host map and sample traces at a rate read from
 * TraceSampleRateProvider.
 */
package com.ralvonex.ballylive.feature.data.di

import android.util.Log
import com.ralvonex.ballylive.BuildConfig
import com.ralvonex.ballylive.core.DeviceCapabilities
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger
import com.ralvonex.ballylive.core.analytics.datadog.TraceSampleRateProvider
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import com.ralvonex.ballylive.feature.data.network.ApiService
import com.ralvonex.ballylive.feature.data.network.DiagnosticLoggingInterceptor
import com.clerk.api.Clerk
import com.clerk.api.network.serialization.successOrNull
import com.clerk.api.session.GetTokenOptions
import com.datadog.android.core.sampling.RateBasedSampler
import com.datadog.android.core.sampling.Sampler
import com.datadog.android.okhttp.DatadogEventListener
import com.datadog.android.okhttp.DatadogInterceptor
import com.datadog.android.okhttp.trace.TracingInterceptor
import com.datadog.android.trace.TracingHeaderType
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.opentracing.Span
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

private const val AUTH_NETWORK_LOG_TAG = "BallyAuthNetwork"

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    private const val FALLBACK_BASE_URL = "https://api.example.com/"
    private val apiTracingHeaderTypes = setOf(
        TracingHeaderType.DATADOG,
        TracingHeaderType.TRACECONTEXT,
    )
    private val apiTracedHosts = mapOf(
        "streaming.example" to apiTracingHeaderTypes,
    )

    @Provides
    @Named("baseUrl")
    @Singleton
    fun provideBaseUrl(): String {
        val cfg = tryGetBuildConfigBaseUrl()
        return if (cfg.isNullOrBlank()) FALLBACK_BASE_URL else ensureTrailingSlash(cfg)
    }

    /** The system property "api.baseUrl" points the app at another backend (tests, the start command). */
    private fun tryGetBuildConfigBaseUrl(): String? {
        // Because a default is passed, an unset property yields the dev URL rather than null, so
        // the fallback in provideBaseUrl applies only when the property is set blank.
        return System.getProperty("api.baseUrl", "https://api-dev.streaming.example/")
    }

    private fun ensureTrailingSlash(url: String): String {
        return if (url.endsWith("/")) url else "$url/"
    }

    @Provides
    @Named("exosphereApiKey")
    @Singleton
    fun provideApiKey(): String {
        return "YOUR_API_KEY"
    }

    @Provides
    @Singleton
    fun provideAuthInterceptor(
        @Named("exosphereApiKey") apiKey: String,
        mixpanelManager: MixpanelManager,
    ): Interceptor {
        // Accept is filled in only when the caller left it unset. The API key goes on every
        // non-health request. Device and session headers are added only when a token exists.
        return Interceptor { chain ->
            val original = chain.request()
            val path = original.url.encodedPath
            val isHealth = path.startsWith("/api/v3/internal/health")

            val builder = original.newBuilder()

            if (original.header("Accept") == null) {
                builder.header("Accept", "application/json")
            }

            // Health checks go out without the API key.
            if (!isHealth && apiKey.isNotBlank()) {
                builder.header("x-api-key", apiKey)
            }

            // runBlocking holds the OkHttp thread running this call until Clerk answers for the
            // "ballys-ctv" template; a failed result becomes null through successOrNull.
            val jwt = runBlocking {
                Clerk.auth.getToken(GetTokenOptions(template = "ballys-ctv")).successOrNull()
            }
            when {
                // An Authorization header set by the caller always wins, so the bearer is added
                // only when a token exists and that header is absent or blank. The two debug
                // branches log why no bearer was added, and health paths never log.
                !jwt.isNullOrBlank() && original.header("Authorization").isNullOrBlank() ->
                    builder.header("Authorization", "Bearer $jwt")
                BuildConfig.DEBUG && !isHealth && !jwt.isNullOrBlank() ->
                    Log.d(
                        AUTH_NETWORK_LOG_TAG,
                        "Authorization header already set by caller, preserving it. path=$path method=${original.method}",
                    )
                BuildConfig.DEBUG && !isHealth ->
                    Log.d(
                        AUTH_NETWORK_LOG_TAG,
                        "No Bearer attached: Clerk.auth.getToken() returned null (guest or not initialized). " +
                            "path=$path method=${original.method}",
                    )
            }

            // These headers depend on the token, not on the Authorization header, so they are
            // still added when the caller supplied its own Authorization. x-device-id is skipped
            // when the anonymous id is null or blank.
            if (!isHealth && !jwt.isNullOrBlank()) {
                builder.header("x-device-platform", mixpanelManager.getDevicePlatform())
                builder.header("x-session-id", mixpanelManager.getSessionId())
                mixpanelManager.getAnonymousId()
                    ?.takeIf { it.isNotBlank() }
                    ?.let { deviceId -> builder.header("x-device-id", deviceId) }
            }

            chain.proceed(builder.build())
        }
    }

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // Bodies are logged only in debug builds. Redacted headers still appear by name but
            // with masked values, which covers credentials and the identifiers added by the auth
            // interceptor.
            level = if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
            redactHeader("Authorization")
            redactHeader("Cookie")
            redactHeader("Set-Cookie")
            redactHeader("x-api-key")
            redactHeader("x-session-id")
            redactHeader("x-device-id")
        }
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: Interceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        deviceCapabilities: DeviceCapabilities,
        traceSampleRateProvider: TraceSampleRateProvider,
        diagnosticLogger: BallyDatadogLogger,
    ): OkHttpClient {
        // The rate is read through the provider when a trace is sampled, so it can change without
        // rebuilding the client. One sampler decides for both Datadog interceptors.
        val traceSampler: Sampler<Span> = RateBasedSampler(traceSampleRateProvider::current)
        // Application interceptors run in the order added, so Datadog, diagnostic logging and HTTP
        // logging all see the headers set by auth. callTimeout bounds the whole call, including
        // connect, write and read, at 30 seconds.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .apply {
                // Devices flagged to reduce load get a dispatcher capped at 4 concurrent calls
                // overall and 4 per host, below OkHttp's defaults of 64 and 5.
                if (deviceCapabilities.shouldReduceLoad) {
                    dispatcher(
                        Dispatcher().apply {
                            maxRequests = 4
                            maxRequestsPerHost = 4
                        },
                    )
                }
            }
            // Auth runs before the Datadog and logging interceptors.
            .addInterceptor(authInterceptor)
            .addInterceptor(
                DatadogInterceptor.Builder(apiTracedHosts)
                    .setTraceSampler(traceSampler)
                    .build(),
            )
            .addInterceptor(DiagnosticLoggingInterceptor(diagnosticLogger))
            .addInterceptor(loggingInterceptor)
            // Tracing headers are added on the network request itself.
            .addNetworkInterceptor(
                TracingInterceptor.Builder(apiTracedHosts)
                    .setTraceSampler(traceSampler)
                    .build(),
            )
            .eventListenerFactory(DatadogEventListener.Factory())
            .build()
    }

    @Provides
    @Named("viewerCountWebSocket")
    @Singleton
    fun provideViewerCountWebSocketClient(
        loggingInterceptor: HttpLoggingInterceptor,
    ): OkHttpClient {
        // Zero read and call timeouts turn those limits off, so an idle socket stays open. The
        // 30-second ping lets OkHttp fail the socket when the peer stops answering. No auth or
        // tracing headers are added here.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .callTimeout(0, TimeUnit.SECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    @Provides
    @Named("coil")
    @Singleton
    fun provideCoilOkHttpClient(
        @Named("baseUrl") baseUrl: String,
        @Named("exosphereApiKey") apiKey: String,
        traceSampleRateProvider: TraceSampleRateProvider,
    ): OkHttpClient {
        val exosphereHost = baseUrl.toHttpUrlOrNull()?.host
        val traceSampler: Sampler<Span> = RateBasedSampler(traceSampleRateProvider::current)
        return OkHttpClient.Builder()
            // The API key is only sent to the base URL's host.
            .addInterceptor { chain ->
                val request = chain.request()
                val isExosphereHost = request.url.host == exosphereHost
                val builder = request.newBuilder()
                if (isExosphereHost && apiKey.isNotBlank()) {
                    builder.header("x-api-key", apiKey)
                }
                chain.proceed(builder.build())
            }
            .addNetworkInterceptor(
                TracingInterceptor.Builder(apiTracedHosts)
                    .setTraceSampler(traceSampler)
                    .build(),
            )
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(
        @Named("baseUrl") baseUrl: String,
        okHttpClient: OkHttpClient,
    ): Retrofit {
        // This is the unnamed main client, so every ApiService call passes through the auth,
        // tracing and logging chain.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }
}
