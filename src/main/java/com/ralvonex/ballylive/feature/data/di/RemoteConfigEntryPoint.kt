package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.domain.repository.RemoteConfigRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Accesses [RemoteConfigRepository] from code that Hilt does not inject.
 * Prefer constructor injection everywhere else.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface RemoteConfigEntryPoint {
    /**
     * Returns the same singleton bound in RemoteConfigBindModule, not a separate instance.
     */
    fun remoteConfigRepository(): RemoteConfigRepository
}
