package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.repository.HomeRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.HomeRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module binding the [HomeRepository] interface to its data-layer implementation as a singleton.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class HomeDataModule {

    /**
     * The singleton binding gives all injection sites the same HomeRepositoryImpl, so any state it
     * holds is shared.
     */
    @Binds
    @Singleton
    abstract fun bindHomeRepository(impl: HomeRepositoryImpl): HomeRepository
}
