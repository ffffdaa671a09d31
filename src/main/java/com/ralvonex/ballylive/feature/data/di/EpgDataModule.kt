/*
 * Maps the EPG repository interface to its implementation within the singleton component.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.repository.EpgRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.EpgRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module that binds [EpgRepository] to [EpgRepositoryImpl] as a singleton.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class EpgDataModule {

    @Binds
    @Singleton
    abstract fun bindEpgRepository(impl: EpgRepositoryImpl): EpgRepository
}
