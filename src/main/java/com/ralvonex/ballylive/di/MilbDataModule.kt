/*
 * Hilt module in the singleton component that supplies MilbRepositoryImpl wherever a
 * MilbRepository is injected.
 */
package com.ralvonex.ballylive.di

import com.ralvonex.ballylive.feature.data.repository.MilbRepositoryImpl
import com.ralvonex.ballylive.feature.domain.repository.MilbRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class MilbDataModule {

    @Binds
    abstract fun bindMilbZoneRepository(impl: MilbRepositoryImpl): MilbRepository
}
