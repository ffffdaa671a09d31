/*
 * Tells Hilt to satisfy every PlaybackRepository request with PlaybackRepositoryImpl, which Hilt
 * constructs itself; the singleton scope shares one instance app-wide.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.repository.PlaybackRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class PlaybackModule {

    @Binds
    @Singleton
    abstract fun bindPlaybackRepository(impl: PlaybackRepositoryImpl): PlaybackRepository
}
