/*
 * Binds SavedProgramsRepository to SavedProgramsRepositoryImpl, which Hilt builds and scopes to
 * the singleton component so that all consumers share one instance.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.repository.SavedProgramsRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.SavedProgramsRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class SavedProgramsDataModule {

    @Binds
    @Singleton
    abstract fun bindSavedProgramsRepository(
        impl: SavedProgramsRepositoryImpl,
    ): SavedProgramsRepository
}
