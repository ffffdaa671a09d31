/*
 * Lets code outside injection fetch the singleton Datadog logger from the application component.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface MonitoringEntryPoint {
    fun diagnosticLogger(): BallyDatadogLogger
}
