/*
 * Gives code outside Hilt injection access to the singleton auth repository and debug preferences,
 * both resolved from the application-level component through generated accessors.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.data.preferences.DebugPreferences
import com.ralvonex.ballylive.feature.domain.repository.AuthRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point exposing the [AuthRepository] and [DebugPreferences] singletons.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface BlurTimerEntryPoint {
    fun authRepository(): AuthRepository
    fun debugPreferences(): DebugPreferences
}
