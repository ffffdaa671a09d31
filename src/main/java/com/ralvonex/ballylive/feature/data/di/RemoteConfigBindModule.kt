/*
 * Binds RemoteConfigRepository to FirebaseRemoteConfigRepository, so consumers of the interface,
 * including RemoteConfigEntryPoint, receive that implementation as one shared singleton.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.remoteconfig.FirebaseRemoteConfigRepository
import com.ralvonex.ballylive.feature.domain.repository.RemoteConfigRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RemoteConfigBindModule {

    @Binds
    @Singleton
    abstract fun bindRemoteConfigRepository(impl: FirebaseRemoteConfigRepository): RemoteConfigRepository
}
