package com.ralvonex.ballylive.core.analytics.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

/**
 * Provides the analytics vendor keys, from the system properties "mixpanel.token" and
 * "mux.envKey". Without them the values are placeholders: MixpanelManager and MuxDataManager
 * recognise them and skip setting up their SDKs.
 */
@Module
@InstallIn(SingletonComponent::class)
object AnalyticsProviderModule {

    @Provides
    @Singleton
    @Named("mixpanelProjectToken")
    fun provideMixpanelProjectToken(): String = System.getProperty("mixpanel.token", "YOUR_MIXPANEL_PROJECT_TOKEN")

    @Provides
    @Singleton
    @Named("muxEnvKey")
    fun provideMuxEnvKey(): String = System.getProperty("mux.envKey", "YOUR_MUX_ENVIRONMENT_KEY")
}
