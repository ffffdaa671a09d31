/*
 * Supplies a process-wide coroutine scope and the IO dispatcher, each under its own qualifier so
 * injection sites can request them apart from other scopes or dispatchers.
 */
package com.ralvonex.ballylive.feature.data.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object AppScopeModule {

    /**
     * Created once: SupervisorJob keeps one failed child from cancelling its siblings, and work
     * runs on IO threads by default.
     */
    @Provides
    @Singleton
    @ApplicationScope
    fun provideApplicationScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Provides
    @IoDispatcher
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
