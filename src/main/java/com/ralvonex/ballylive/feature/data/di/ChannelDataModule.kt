/*
 * Binds the channel repository interface to its implementation, so anything injecting the
 * interface receives the implementation Hilt constructs.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.repository.ChannelRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.ChannelRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module that binds [ChannelRepository] to [ChannelRepositoryImpl].
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class ChannelDataModule {
    @Binds
    abstract fun bindChannelRepository(impl: ChannelRepositoryImpl): ChannelRepository
}
