/*
 * Tells Hilt to satisfy every ProgramWatchRepository request with ProgramWatchRepositoryImpl,
 * which Hilt constructs itself; the singleton scope shares one instance app-wide.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.repository.ProgramWatchRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.ProgramWatchRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ProgramWatchDataModule {

    @Binds
    @Singleton
    abstract fun bindProgramWatchRepository(impl: ProgramWatchRepositoryImpl): ProgramWatchRepository
}
