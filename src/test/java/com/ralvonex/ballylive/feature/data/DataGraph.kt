/*
 * Builds the data layer by calling the module factories in dependency order. The base URL setting
 * comes first, then the Mixpanel manager, then the OkHttp client with its auth and logging
 * interceptors. The Retrofit API service follows, and then the repositories, all of which share
 * that one service. The home and MiLB repositories get the same auth and favorites instances, so
 * any state those instances hold is shared between them.
 */
package com.ralvonex.ballylive.feature.data

import android.content.Context
import com.ralvonex.ballylive.core.DeviceCapabilities
import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger
import com.ralvonex.ballylive.core.analytics.datadog.NoOpRemoteTraceSampleRateSource
import com.ralvonex.ballylive.core.analytics.datadog.TraceSampleRateProvider
import com.ralvonex.ballylive.core.analytics.di.AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideApiKeyFactory
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideApiServiceFactory
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideAuthInterceptorFactory
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideBaseUrlFactory
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideLoggingInterceptorFactory
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideOkHttpClientFactory
import com.ralvonex.ballylive.feature.data.di.NetworkModule_ProvideRetrofitFactory
import com.ralvonex.ballylive.feature.data.preferences.DebugPreferences
import com.ralvonex.ballylive.feature.data.repository.AuthRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.EpgRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.FavoritesRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.HomeRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.LegalContentRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.MilbRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.SavedProgramsRepositoryImpl
import com.ralvonex.ballylive.feature.data.repository.UserProfileRepositoryImpl

/**
 * The data layer wired the way the Hilt component wires it: the app's module providers and
 * factories, pointed at the stand-in backend through the "api.baseUrl" setting.
 */
class DataGraph(context: Context, baseUrl: String) {
    /**
     * Kotlin runs init blocks and property initializers in the order they are written. So this
     * runs before any provider below, and any of them that reads "api.baseUrl" sees this value.
     * The value stays set process-wide, and tests such as MixpanelScreenViewTest read it back.
     */
    init {
        System.setProperty("api.baseUrl", baseUrl)
    }

    /**
     * Built before the client because the auth interceptor takes it along with the API key.
     */
    private val mixpanel = MixpanelManager(
        context,
        AnalyticsProviderModule_ProvideMixpanelProjectTokenFactory.provideMixpanelProjectToken(),
    )
    /**
     * The API service below makes its calls through this one client.
     */
    private val okHttp = NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(
        NetworkModule_ProvideAuthInterceptorFactory.provideAuthInterceptor(
            NetworkModule_ProvideApiKeyFactory.provideApiKey(),
            mixpanel,
        ),
        NetworkModule_ProvideLoggingInterceptorFactory.provideLoggingInterceptor(),
        DeviceCapabilities(context),
        TraceSampleRateProvider(DebugPreferences(context), NoOpRemoteTraceSampleRateSource()),
        BallyDatadogLogger(),
    )
    /**
     * Retrofit gets the provided base URL and the client above, and the API service is created
     * from it.
     */
    val api = NetworkModule_ProvideApiServiceFactory.provideApiService(
        NetworkModule_ProvideRetrofitFactory.provideRetrofit(NetworkModule_ProvideBaseUrlFactory.provideBaseUrl(), okHttp),
    )
    val auth = AuthRepositoryImpl(api)
    private val profiles = UserProfileRepositoryImpl(api)
    /**
     * Favorites depends on the profiles repository, which is kept private because nothing outside
     * this graph uses it directly.
     */
    val favorites = FavoritesRepositoryImpl(api, profiles)
    val home = HomeRepositoryImpl(api, auth, favorites)
    val milb = MilbRepositoryImpl(api, auth, favorites)
    val epg = EpgRepositoryImpl(api)
    val saved = SavedProgramsRepositoryImpl(api)
    val legal = LegalContentRepositoryImpl(api)
}
