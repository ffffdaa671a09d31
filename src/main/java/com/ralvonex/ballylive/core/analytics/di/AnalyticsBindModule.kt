package com.ralvonex.ballylive.core.analytics.di

import com.ralvonex.ballylive.core.analytics.AnalyticsTracker
import com.ralvonex.ballylive.core.analytics.CompositeAnalyticsTracker
import com.ralvonex.ballylive.core.analytics.datadog.NoOpRemoteTraceSampleRateSource
import com.ralvonex.ballylive.core.analytics.datadog.RemoteTraceSampleRateSource
import com.ralvonex.ballylive.core.analytics.mixpanel.MixpanelManager
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import javax.inject.Singleton

/**
 * AnalyticsTracker consumers get the composite, which forwards to every tracker in the set; the
 * set holds only MixpanelManager. The trace sample rate has no remote source yet.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AnalyticsBindModule {

    /** Unscoped: CompositeAnalyticsTracker is itself a singleton. */
    @Binds
    abstract fun bindAnalyticsTracker(impl: CompositeAnalyticsTracker): AnalyticsTracker

    @Binds
    @IntoSet
    abstract fun bindMixpanelTracker(impl: MixpanelManager): AnalyticsTracker

    /** Scoped here, since NoOpRemoteTraceSampleRateSource is not. */
    @Binds
    @Singleton
    abstract fun bindRemoteTraceSampleRateSource(
        impl: NoOpRemoteTraceSampleRateSource,
    ): RemoteTraceSampleRateSource
}
