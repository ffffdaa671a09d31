/*
 * Hands Hilt one FirebaseRemoteConfig set up with a fetch interval and default values. Both setup
 * calls are asynchronous and are not awaited. The instance can therefore be returned before its
 * settings and defaults have been applied.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.BuildConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides [FirebaseRemoteConfig] as a singleton for all Hilt-managed consumers.
 */
@Module
@InstallIn(SingletonComponent::class)
object RemoteConfigProvidesModule {

    private const val DEBUG_FETCH_INTERVAL_SECONDS = 0L
    private const val PROD_FETCH_INTERVAL_SECONDS = 3600L
    private const val DEFAULT_MIN_VERSION_CODE = 0L
    private const val DEFAULT_WATCH_SESSION_ID_ENABLED = false

    @Provides
    @Singleton
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(
            remoteConfigSettings {
                // A zero interval in debug lets every fetch reach the server. Otherwise, fetches
                // made within an hour of the last successful one are answered from the cached
                // config.
                minimumFetchIntervalInSeconds = if (BuildConfig.DEBUG) {
                    DEBUG_FETCH_INTERVAL_SECONDS
                } else {
                    PROD_FETCH_INTERVAL_SECONDS
                }
            },
        )
        // Defaults used until a fetched config is activated.
        // watch_session_id_enabled defaults to false.
        remoteConfig.setDefaultsAsync(
            mapOf(
                "min_version_code" to DEFAULT_MIN_VERSION_CODE,
                "watch_session_id_enabled" to DEFAULT_WATCH_SESSION_ID_ENABLED,
            ),
        )
        return remoteConfig
    }
}
