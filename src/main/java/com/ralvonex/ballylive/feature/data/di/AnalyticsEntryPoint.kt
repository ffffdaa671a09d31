/*
 * Lets code that Hilt cannot inject into fetch the singleton analytics tracker and Mixpanel
 * manager from the application-level component, for example via EntryPointAccessors.
 */
package com.ralvonex.ballylive.feature.data.di

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point exposing the [AnalyticsTracker] and [MixpanelManager] singletons.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AnalyticsEntryPoint {
    fun analyticsTracker(): AnalyticsTracker
    fun mixpanelManager(): MixpanelManager
}
