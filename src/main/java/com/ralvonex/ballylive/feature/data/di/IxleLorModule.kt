/*
 * Builds the IxleLor configuration from fixed literals and shares it as one singleton.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.feature.domain.model.IxleLorConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides [IxleLorConfig] as a Hilt-injectable singleton.
 */
@Module
@InstallIn(SingletonComponent::class)
object IxleLorModule {

    /**
     * Values are compiled in, not read at runtime, and env is always prod, so every build gets
     * identical settings.
     */
    @Provides
    @Singleton
    fun provideIxleLorConfig(): IxleLorConfig = IxleLorConfig(
        accountId = "YOUR_IXLELOR_CUSTOMER_ID",
        projectId = "YOUR_IXLELOR_APP_ID",
        staticProgramId = "YOUR_IXLELOR_APP_KEY",
        env = "prod",
    )
}
